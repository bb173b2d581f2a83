/*
 * Lists ID photo sizes by title and pixel size; a width of 295 and a height of 413 show as
 * 295x413px. checkPosition starts at -1, which matches no row position, so no row is selected at
 * first.
 */
package com.welvetix.aipfuj.hzun.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.entity.IdPhoto

class SizeAdapter : BaseCheckPositionAdapter<IdPhoto, BaseViewHolder>(R.layout.item_size) {

    override fun convert(holder: BaseViewHolder, item: IdPhoto) {
        val root = holder.getView<ConstraintLayout>(R.id.root)
        root.isSelected = getItemPosition(item) == checkPosition
        holder.setText(R.id.tv_compress_title, item.title)
        holder.setText(R.id.tv_compress_description, "${item.electronicWidth}x${item.electronicHeight}px")
    }

    init {
        checkPosition = -1
    }
}
