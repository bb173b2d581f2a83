/*
 * Lists the clothing icons for one clothing type and marks the checked entry. setClothingType
 * stores the type and then swaps in that type's items. convert reads the stored type on every bind
 * to build each label, and it replaces the label with 无 when the icon is 0.
 */
package com.welvetix.aipfuj.hzun.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper

class ClothingAdapter : BaseCheckPositionAdapter<Pair<Int, String>, BaseViewHolder>(R.layout.item_clothing) {

    private var clothingType: String = "woman"

    override fun convert(holder: BaseViewHolder, item: Pair<Int, String>) {

        val index = getItemPosition(item)
        val textView = holder.getView<TextView>(R.id.tv)
        // The number comes from getItemPosition, so the third child item reads 童装2. Any type other
        // than child or woman gets the 男装 prefix.
        textView.text = when (clothingType) {
            "child" -> "童装$index"
            "woman" -> "女装$index"
            else -> "男装$index"
        }
        textView.isSelected = getItemPosition(item) == checkPosition
        val view = holder.getView<View>(R.id.view_selected)
        // The indicator view copies the label's selected state, so both change together.
        view.isSelected = textView.isSelected

        val ivNone = holder.getView<ImageView>(R.id.iv)
        val ivClothing = holder.getView<ImageView>(R.id.iv_check)
        // An item whose icon is 0 stands for "no clothing"
        if (item.first == 0) {
            textView.text = "无"
            ivNone.visibility = View.VISIBLE
            ivClothing.visibility = View.GONE
        } else {
            ivNone.visibility = View.GONE
            ivClothing.visibility = View.VISIBLE
            ivClothing.setImageResource(item.first)
        }
    }

    // Switches the clothing type and reloads the matching items
    fun setClothingType(type: String) {
        // The type is stored before setList refreshes the rows, so the rebound rows pick up the
        // new prefix.
        clothingType = type
        val items = MediaPickerHelper.loadClothingIcons(type)
        setList(items)
    }

    init {
        checkPosition = 0
    }
}
