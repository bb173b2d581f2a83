/*
 * Shows each supplied tool entry as its icon only; the model's other fields are not bound to the
 * row.
 */
package com.welvetix.aipfuj.hzun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.entity.ToolsModel

class PhotoToolsAdapter(data: MutableList<ToolsModel>) : BaseQuickAdapter<ToolsModel, BaseViewHolder>(R.layout.item_tools, data) {

    override fun convert(holder: BaseViewHolder, item: ToolsModel) {
        holder.setImageResource(R.id.iv_icon, item.icon)
    }

}
