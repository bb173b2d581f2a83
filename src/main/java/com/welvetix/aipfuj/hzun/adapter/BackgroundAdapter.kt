/*
 * Shows the background images from Background.loadBase() as swatches, with the check icon visible
 * only on the row whose position equals checkPosition; the first swatch starts checked.
 */
package com.welvetix.aipfuj.hzun.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.entity.Background

class BackgroundAdapter : BaseCheckPositionAdapter<Background, BaseViewHolder>(R.layout.item_background, Background.loadBase()) {

    override fun convert(holder: BaseViewHolder, item: Background) {
        holder.setImageResource(R.id.iv, item.resId)
        val showCheck = checkPosition == getItemPosition(item)
        holder.setVisible(R.id.iv_check, showCheck)
    }

    init {
        checkPosition = 0
    }
}
