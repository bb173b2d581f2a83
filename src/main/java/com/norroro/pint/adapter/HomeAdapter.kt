/*
 * A fixed list of eight tool names shown as text items. Reordering or inserting names shifts the
 * position each title reports to its click handler.
 */
package com.norroro.pint.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R

/**
 * 首页功能：位置即HomeFragment中的功能序号
 */
class HomeAdapter : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_home, mutableListOf("智能修图", "滤镜", "图片拼接", "文字", "裁剪", "旋转", "贴图", "GIF制作")
) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvTitle, item)
    }
}
