/*
 * Shows each drawable resource id in the list as that item's icon; the list's order is the order
 * the icons appear in.
 */
package com.welvetix.aipfuj.hzun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R

/**
 * 其他工具列表：每项是工具图标的资源id
 */
class ToolsAdapter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_tools, data) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_icon, item)
    }
}
