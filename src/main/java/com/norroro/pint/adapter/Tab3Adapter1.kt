/*
 * Grid adapter for wallpaper thumbnails. Each Bizhi's smallUrl is loaded by Glide into the item
 * image, with the request tied to the adapter's context.
 */
package com.norroro.pint.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norroro.pint.entity.Bizhi
import com.welvetix.aipfuj.hzun.R

/**
 * 壁纸列表
 */
class Tab3Adapter1 : BaseQuickAdapter<Bizhi, BaseViewHolder>(R.layout.item_tab3_1) {
    override fun convert(holder: BaseViewHolder, item: Bizhi) {
        Glide.with(context).load(item.smallUrl).into(holder.getView<ImageView>(R.id.ivImage))
    }
}
