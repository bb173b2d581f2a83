/*
 * Lists popup options by binding each entry's title to the row text. The checked position starts
 * at the first entry, and rows are drawn the same whatever it is.
 */
package com.welvetix.aipfuj.hzun.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.entity.CommonModel

class PopupListAdapter : BaseCheckPositionAdapter<CommonModel, BaseViewHolder>(R.layout.item_popup_list) {

    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        val textView = holder.getView<TextView>(R.id.title)
        textView.text = item.title
    }

    init {
        checkPosition = 0
    }
}
