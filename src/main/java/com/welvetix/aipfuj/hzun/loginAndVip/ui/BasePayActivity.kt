/*
 * Shared flow for pay pages. init calls setupViews, where a subclass builds its views and calls
 * load. load fetches the goods for pageType and calls onVipDataUpdated, and the page records its
 * choice with setSelectedGoods. startPay charges the chosen goods and, on success, refreshes the
 * stored user before calling onLoadComplete. Network answers arrive on the main thread and are
 * tied to the activity through RxLife, so they stop when the activity is destroyed.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.ui

import android.view.View
import com.pay.standin.PaySdk
import com.rxjava.rxlife.RxLife
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.loginAndVip.model.ApiModel
import com.welvetix.aipfuj.hzun.loginAndVip.model.VipConfigModel
import com.welvetix.aipfuj.hzun.loginAndVip.model.VipGoodsModel
import com.welvetix.aipfuj.hzun.vip.VipManager
import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

/**
 * 支付页面基类：按页面类型加载会员商品（load 后回调 onVipDataUpdated(10002)），
 * 选中商品后 startPay 发起支付；支付成功刷新会员信息后回调 onLoadComplete
 */
abstract class BasePayActivity : BaseActivity() {

    enum class PageTypeEnum(val type: Int) {
        PAGE_TYPE_VIP(1),
        PAGE_TYPE_SAVE(2)
    }

    abstract val pageType: Int

    /** 提示框依附的视图 */
    abstract val topBarView: View

    /**
     * Empty until load succeeds, and each success replaces it with a new copy of the answer's
     * list.
     */
    private var mVipGoodsList = ArrayList<VipGoodsModel>()

    private var mSelectedGoods: VipGoodsModel? = null

    protected abstract fun setupViews()

    /**
     * Final so that every subclass goes through setupViews.
     */
    final override fun init() {
        setupViews()
    }

    /**
     * 加载本页面类型的会员商品
     */
    protected fun load() {
        RxHttp.postForm("api/getVipGoods").apply {
            add("appid", "YOUR_APP_ID")
            add("pageType", pageType)
        }.asClass(VipConfigModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.to(this))
            .subscribe({
                if (it.code == 200) {
                    mVipGoodsList = ArrayList(it.obj)
                    onVipDataUpdated(10002)
                } else {
                    showErrorTip(topBarView, it.msg)
                }
            }, {
                showErrorTip(topBarView, "会员数据加载失败")
            })
    }

    protected open fun onVipDataUpdated(data: Int) {}

    protected open fun onLoadComplete() {}

    fun getVipGoodsList(): ArrayList<VipGoodsModel> = mVipGoodsList

    fun getSelectedProductId(): String? = mSelectedGoods?.productId

    /**
     * Throws NullPointerException when nothing is selected, so check getSelectedProductId first,
     * as VipCenterActivity does.
     */
    fun getSelectedGoods(): VipGoodsModel = mSelectedGoods!!

    fun setSelectedGoods(goods: VipGoodsModel) {
        mSelectedGoods = goods
    }

    /**
     * 发起支付；支付成功后从服务端刷新会员信息，再回调 onLoadComplete
     */
    protected fun startPay(isWxPay: Boolean, goods: VipGoodsModel) {
        // The channel string is wxpay or alipay, and the price sent is productPrice, not
        // productPriceReal.
        PaySdk.pay(this, if (isWxPay) "wxpay" else "alipay", goods.productId, goods.productPrice) { paid ->
            if (!paid) {
                showErrorTip(topBarView, "支付未完成")
                return@pay
            }
            // Asks the backend for the user's current status instead of marking the user as VIP
            // locally, then saves that answer.
            RxHttp.postForm("api/userIsVip").apply {
                add("appid", "YOUR_APP_ID")
                add("userId", VipManager.getInstance().getUserId())
            }.asClass(ApiModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(this))
                .subscribe({
                    if (it.code == 200) {
                        VipManager.getInstance().saveUser(it.obj)
                        onLoadComplete()
                    } else {
                        showErrorTip(topBarView, it.msg)
                    }
                }, {
                    showErrorTip(topBarView, "会员信息刷新失败")
                })
        }
    }
}
