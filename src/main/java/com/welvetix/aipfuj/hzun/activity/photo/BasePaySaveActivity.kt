/*
 * Runs the VIP purchase and image saving steps for photo screens, with subclasses doing the actual
 * save in saveImage. A subclass must call bindViews before anything reads the two view fields, and
 * then call initVip to register this activity as their listener. A goods item tapped in
 * SaveVipView reaches onVipCheck, which stores it and shows its prices, and the pay bar's onPay
 * then starts payment with that stored item. For a VIP, checkVipAndShow swaps both purchase views
 * for a save button. Back presses pass through a buy dialog or a save-confirmation dialog before
 * leaving.
 */
package com.welvetix.aipfuj.hzun.activity.photo

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.dialog.BuyExitTipsDialog
import com.welvetix.aipfuj.hzun.dialog.CommonTipsDialog
import com.welvetix.aipfuj.hzun.loginAndVip.model.VipGoodsModel
import com.welvetix.aipfuj.hzun.loginAndVip.ui.BasePayActivity
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.welvetix.aipfuj.hzun.view.SavePayView
import com.welvetix.aipfuj.hzun.view.SaveVipView

@SuppressLint("SetTextI18n")
abstract class BasePaySaveActivity : BasePayActivity(), SaveVipView.VipInfoListener, SavePayView.VipPayListener {
    private lateinit var saveVipInfo: SaveVipView
    private lateinit var saveVipPay: SavePayView
    /**
     * Only the value 10002 reloads the goods list in SaveVipView; any other value is ignored.
     */
    override fun onVipDataUpdated(data: Int) {
        if (data == 10002) {
            saveVipInfo.setVipData(getVipGoodsList())
        }
    }

    override
    /**
     * Passing true means a user who is already a VIP gets the image saved as soon as loading
     * completes.
     */
    fun onLoadComplete() {
        checkVipAndShow(true)
    }

    /**
     * Pins svMain's bottom to the parent and clears its bottom-to-top link (-1), so the scroll
     * view takes the space freed by hiding both purchase views; clSaveImg then becomes the save
     * trigger.
     */
    protected open fun showPayView() {
        (findViewById<View>(R.id.svMain) as? NestedScrollView)?.let {
            (it.getLayoutParams() as ConstraintLayout.LayoutParams).let {
                it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                it.bottomToTop = -1
            }
        }
        saveVipInfo.visibility = View.GONE
        saveVipPay.visibility = View.GONE
        (findViewById<View>(R.id.clSaveImg) as? ConstraintLayout)?.let {
            it.visibility = View.VISIBLE
            // Debounced, so repeated taps within 200 ms run saveImage only once.
            it.setOnClickListener(DebounceClickListener(it, {
                saveImage()
            }))
        }
    }

    abstract fun saveImage()

    /**
     * bindViews must have run first, because both lateinit fields are read here and reading them
     * earlier throws.
     */
    protected fun initVip(buyMonth: Int = 1) {
        saveVipPay.setVipPayListener(this)
        saveVipInfo.setVipInfoListener(this)
        saveVipInfo.setBuyKnowText(buyMonth)
    }

    protected fun bindViews(saveVipInfo: SaveVipView, saveVipPay: SavePayView) {
        this@BasePaySaveActivity.saveVipInfo = saveVipInfo
        this@BasePaySaveActivity.saveVipPay = saveVipPay
    }

    /**
     * The left button closes through the default handler, runs onGiveUp and then finishes the
     * activity; the right button only dismisses, so the user stays on the screen.
     */
    class ConfirmTipListener(
        private val onGiveUp: () -> Unit,
        private val activity: BasePaySaveActivity
    ) : CommonTipsDialog.TipListener {
        override fun doLeftEvent(dialog: CommonTipsDialog) {
            super.doLeftEvent(dialog)
            onGiveUp()
            activity.finish()
        }

        override fun doRightEvent(dialog: CommonTipsDialog) {
            dialog.dismiss()
        }
    }

    private fun showSaveConfirmDialog(onGiveUp: () -> Unit) {
        CommonTipsDialog.showDialog(
            mContext, "提示", getSaveTip(),
            "狠心放弃",
            rightText = "继续保存", rightTextColor = R.color.bg_main,
            listener = ConfirmTipListener(onGiveUp, this)
        )

    }

    /**
     * Returns true only for a VIP, after showing the save button and saving when isSave is true; a
     * non-VIP gets false and the views are left unchanged.
     */
    protected open fun checkVipAndShow(isSave: Boolean): Boolean {
        return if (VipManager.getInstance().isVip()) {//已经开通vip直接保存
            showPayView()
            if (isSave) {
                saveImage()
            }
            true
        } else {
            false
        }
    }

    // Ignores repeated clicks within the interval
    class DebounceClickListener(private val target: View, private val action: () -> Unit) :
        View.OnClickListener {

        /**
         * The last-click time is stored on the target view and updated only when a click is
         * accepted. Clicks at 1000, 1150 and 1250 ms therefore run the action at 1000 and at 1250.
         * A Checkable target is never filtered.
         */
        private val interval: Long = 200
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now.minus(target.getLastClickTime()) > interval || target is Checkable) {
                target.setLastClickTime(now)
                action()
            }
        }
    }

    protected open fun getSaveTip(): String {
        return "您确定放保存当前图片吗？"
    }

    /**
     * A null or empty selected product id stops payment with an error tip. A payWay equal to
     * "wxpay" passes true as startPay's first argument, and any other string passes false.
     */
    override fun onPay(payWay: String) {
        if (getSelectedProductId().isNullOrEmpty()) {
            showErrorTip("会员数据加载失败")
            return
        }
        startPay(
            TextUtils.equals(payWay, "wxpay"),
            getSelectedGoods()
        )
    }

    /**
     * Remembers the tapped goods for onPay and shows its current and original price on the pay
     * bar.
     */
    override fun onVipCheck(model: VipGoodsModel, index: Int) {
        setSelectedGoods(model)
        saveVipPay.setPriceText(model.productPrice)
        saveVipPay.setOriginPriceData(model.getProductOriginalPrice())
    }

    /**
     * A non-VIP sees the buy prompt and leaves only when it is closed; a VIP must confirm giving
     * up the save, which then exits through superExit.
     */
    override
    fun doOnBackPressed() {
        //如果没有开通vip
        if (!VipManager.getInstance().isVip()) {
            BuyExitTipsDialog.showVipDialog(mContext, object : BuyExitTipsDialog.VipTipListener {
                //购买提示框回调事件
                override fun doClose() {
                    superExit()
                }
            })
            return
        }

        showSaveConfirmDialog { superExit() }
        return
    }

    /**
     * Gives the dialog callbacks and lambdas above a way to run the inherited back handling.
     */
    private fun superExit() {
        super.doOnBackPressed()
    }
}
