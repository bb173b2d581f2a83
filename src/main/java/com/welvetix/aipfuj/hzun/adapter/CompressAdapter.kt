/*
 * Renders compression options as title and description pairs. The entry at checkPosition, which
 * starts as the first one, has its root, title and description all marked selected, so any styling
 * that depends on selected state changes together.
 */
package com.welvetix.aipfuj.hzun.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R

class CompressAdapter : BaseCheckPositionAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_compress) {

    override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
        val root = holder.getView<ConstraintLayout>(R.id.root)
        root.isSelected = checkPosition == getItemPosition(item)
        val tvCompressTitle = holder.getView<TextView>(R.id.tv_compress_title)
        tvCompressTitle.text = item.first
        // Both texts copy the root's state, so one position comparison drives the whole row.
        tvCompressTitle.isSelected = root.isSelected
        val tvCompressDescription = holder.getView<TextView>(R.id.tv_compress_description)
        tvCompressDescription.text = item.second
        tvCompressDescription.isSelected = root.isSelected
    }

    init {
        checkPosition = 0
    }
}
