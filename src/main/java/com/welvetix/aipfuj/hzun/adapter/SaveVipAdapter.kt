package com.welvetix.aipfuj.hzun.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.loginAndVip.model.VipGoodsModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * Renders membership purchase options. The checked card is marked selected, and each card is
 * filled with the tagline, name, price and tip from its goods model. useRealPrice, which starts
 * false, switches the price text between two fields and moves the price text and its block.
 */
class SaveVipAdapter : BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_save_vip) {

    private var useRealPrice: Boolean = false

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {

        val cl = holder.getView<ConstraintLayout>(R.id.cl)
        cl.isSelected = checkPosition == getItemPosition(item)
        val tvPeople = holder.getView<TextView>(R.id.tv_people)
        // A missing or empty tagline is made INVISIBLE, so its space stays reserved.
        if (item.paperWork.isNullOrEmpty()) {
            tvPeople.visibility = View.INVISIBLE
        } else {
            tvPeople.visibility = View.VISIBLE
            tvPeople.text = item.paperWork
        }

        val tvCount = holder.getView<TextView>(R.id.tv_count)
        tvCount.text = item.name

        val tvOldPrice = holder.getView<TextView>(R.id.old_price)
        val layoutParams = tvOldPrice.layoutParams as ViewGroup.MarginLayoutParams
        // When the flag is on, the price text moves down 18dp and its block is shown. Otherwise
        // the margin is reset to zero, because recycled holders may keep the earlier margin.
        if (useRealPrice) {
            layoutParams.setMargins(0, QMUIDisplayHelper.dp2px(context, 18), 0, 0)
            tvOldPrice.text = item.productPriceReal
        } else {
            layoutParams.setMargins(0, 0, 0, 0)
            tvOldPrice.text = item.productPrice
        }
        // Assigning the params back applies the changed margin.
        tvOldPrice.layoutParams = layoutParams
        holder.setVisible(R.id.ll_old, useRealPrice)

        val tvTip = holder.getView<TextView>(R.id.tv_tip)
        // Only the exact name 次卡 gets the grey tip; every other product gets the red one.
        if (item.productName == "次卡") {
            tvTip.text = "不含其他权益"
            tvTip.setTextColor(Color.parseColor("#909090"))
        } else {
            tvTip.text = "含会员8项特权"
            tvTip.setTextColor(Color.parseColor("#FF6768"))
        }
        tvTip.paint.isUnderlineText = true
    }

}
