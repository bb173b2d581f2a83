/*
 * Binds each Tab3Model to one row of the item_tab3_2 layout, putting its title in tvTitle and
 * having Glide load its img into ivImage through the adapter's context.
 */
package com.norroro.pint.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norroro.pint.entity.Tab3Model
import com.welvetix.aipfuj.hzun.R

/**
 * 壁纸分类按钮
 */
class Tab3Adapter2 : BaseQuickAdapter<Tab3Model, BaseViewHolder>(R.layout.item_tab3_2) {
    override fun convert(holder: BaseViewHolder, item: Tab3Model) {
        holder.setText(R.id.tvTitle, item.title)
        Glide.with(context).load(item.img).into(holder.getView<ImageView>(R.id.ivImage))
    }
}
