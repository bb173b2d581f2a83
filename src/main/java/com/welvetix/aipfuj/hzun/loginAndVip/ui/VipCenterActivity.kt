/*
 * Pay page of the VIP type. setupViews wires the pay button and calls load, and onVipDataUpdated
 * turns the goods into one TextView row each and preselects one. Tapping a row changes the
 * selection, and paying goes through PayWayDialog and startPay. onLoadComplete runs after the user
 * has been refreshed and closes the page with RESULT_OK.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.dialog.PayWayDialog
import com.welvetix.aipfuj.hzun.loginAndVip.model.VipGoodsModel
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.welvetix.aipfuj.hzun.vip.VipManager
import kotlinx.android.synthetic.main.activity_vip_center.*
import org.jetbrains.anko.startActivity

/**
 * 会员中心：列出会员套餐，选中后支付；仅支付成功时以 RESULT_OK 返回
 */
class VipCenterActivity : BasePayActivity() {

    override val pageType: Int
        get() = PageTypeEnum.PAGE_TYPE_VIP.type

    override val topBarView: View
        get() = topBar

    override fun getLayoutId(): Int = R.layout.activity_vip_center

    override fun setupViews() {
        topBar.setTitle("会员中心")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tvPay.setOnClickListener {
            if (FastClickGuard.isFastClick()) return@setOnClickListener
            if (!VipManager.getInstance().isLogin()) {
                // Login opens without toVip, so it does not start another VIP center over this
                // one.
                LoginIndexActivity.start(this, false)
            } else if (getSelectedProductId().isNullOrEmpty()) {
                // Also reached when the goods list came back empty, because then no row was ever
                // selected.
                showErrorTip(topBar, "会员数据加载失败")
            } else {
                PayWayDialog(this) { startPay(it == "wxpay", getSelectedGoods()) }.show()
            }
        }
        load()
    }

    override fun onVipDataUpdated(data: Int) {
        // Old rows are removed first, so a second load does not double the list.
        llGoods.removeAllViews()
        for (goods in getVipGoodsList()) {
            // Each row's tag holds its goods object, which selectGoods matches by identity to mark
            // the selected row.
            val item = layoutInflater.inflate(R.layout.item_vip_goods, llGoods, false) as TextView
            item.text = getString(R.string.vip_goods_item, goods.name, goods.productPrice, goods.getProductOriginalPrice())
            item.tag = goods
            item.setOnClickListener { selectGoods(goods) }
            llGoods.addView(item)
        }
        // 默认选中最后一个标记选中的套餐, 没有标记时选第一个
        (getVipGoodsList().lastOrNull { it.isSelect == 1 } ?: getVipGoodsList().firstOrNull())?.let { selectGoods(it) }
    }

    private fun selectGoods(goods: VipGoodsModel) {
        setSelectedGoods(goods)
        for (i in 0 until llGoods.childCount) {
            llGoods.getChildAt(i).let { it.isSelected = it.tag === goods }
        }
    }

    override fun onLoadComplete() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity<VipCenterActivity>()
        }
    }
}
