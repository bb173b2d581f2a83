/*
 * Shows a fixed row of size categories, with the checked one blue with a dot and the rest grey.
 * checkPosition starts at 1, so the second label, 寸照, is highlighted first rather than 自定义.
 */
package com.welvetix.aipfuj.hzun.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R

class SizeTypeAdapter : BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_size_type, mutableListOf("自定义", "寸照", "签证", "考试", "采集", "证件")) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val textView = holder.getView<TextView>(R.id.tv)
        textView.text = item

        if (checkPosition == getItemPosition(item)) {
            textView.setTextColor(Color.parseColor("#4F81E7"))
            holder.setVisible(R.id.view_dot, true)
        } else {
            textView.setTextColor(Color.parseColor("#A7A7A7"))
            holder.setVisible(R.id.view_dot, false)
        }
    }

    init {
        checkPosition = 1
    }
}
