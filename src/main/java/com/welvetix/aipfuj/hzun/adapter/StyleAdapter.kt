/*
 * Lists style labels from BaiduStyleModel.load() and shows the selected marker only on the entry
 * at checkPosition, which starts at the first style.
 */
package com.welvetix.aipfuj.hzun.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.baidu.entity.BaiduStyleModel

class StyleAdapter : BaseCheckPositionAdapter<BaiduStyleModel, BaseViewHolder>(R.layout.item_style, BaiduStyleModel.load()) {

    override fun convert(holder: BaseViewHolder, item: BaiduStyleModel) {
        holder.setText(R.id.tv_style, item.label)
        holder.setVisible(R.id.iv_selected, checkPosition == getItemPosition(item))
    }

    init {
        checkPosition = 0
    }
}
