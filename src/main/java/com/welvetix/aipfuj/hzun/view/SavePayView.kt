/*
 * Shows a purchase panel with a price, an optional struck-through original price and a coupon
 * block, and routes taps on the pay button through a purchase-agreement check. A tap passes only
 * when both singleClick's interval and FastClickGuard allow it. If the agreement text is not
 * selected, BuyProtocolTipDialog appears first, and its doBuy marks the text selected before
 * PayWayDialog opens. The value PayWayDialog reports goes to the VipPayListener from
 * setVipPayListener. Every constructor inflates the layout and binds the views, so callers set
 * prices and coupons afterward.
 */
package com.welvetix.aipfuj.hzun.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.activity.PrivacyActivity
import com.welvetix.aipfuj.hzun.dialog.BuyProtocolTipDialog
import com.welvetix.aipfuj.hzun.dialog.PayWayDialog
import com.welvetix.aipfuj.hzun.loginAndVip.model.CouponModel
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.welvetix.aipfuj.hzun.util.SpanUtils
import com.welvetix.aipfuj.hzun.util.click.singleClick
import com.welvetix.aipfuj.hzun.view.countdowntime.CountDownTimerView

@SuppressLint("SetTextI18n")
class SavePayView : FrameLayout {

    /**
     * Read from XML attribute index 0, and stays 0 when no attributes are given.
     */
    private var mType: Int = 0

    private lateinit var buyNow: TextView
    private lateinit var mTextPrice: TextView
    private lateinit var mTextCoupon: TextView
    private lateinit var mTextCouponTitle: TextView
    private lateinit var mLayoutCouponTime: LinearLayout
    private lateinit var downTimeViewTip: CountDownTimerView
    /**
     * Null until setVipPayListener is called, so a payment chosen before then is dropped.
     */
    private var mVipPayListener: VipPayListener? = null

    private var mCouponMaxTime: Long = 0
    private var mCouponCountdownTime: Long = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
        init()
    }

    private fun init() {
        initVipPay()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        attrs ?: return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SaveVipView)
        // Falls back to the current mType when the attribute is absent.
        mType = typedArray.getInt(0, mType)
        // The TypedArray has to be recycled once read so the framework can reuse it.
        typedArray.recycle()
    }

    /**
     * 初始化会员购买信息
     */
    private fun initVipPay() {
        // Attaching to this FrameLayout makes the findViewById calls below search the inflated
        // children, so those calls must come after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_buy_vip_save, this, true)
        mLayoutCouponTime = findViewById(R.id.layout_coupon_price)
        mTextCouponTitle = findViewById(R.id.tv_coupo_title)
        downTimeViewTip = findViewById(R.id.down_time_view)
        buyNow = findViewById(R.id.tv_buy_now)
        mTextPrice = findViewById(R.id.tv_price)
        mTextCoupon = findViewById(R.id.tv_origin_price)
        // Must follow binding buyNow, because it writes the span text onto that view.
        setProtocolStyle()
        findViewById<TextView>(R.id.pay_now).singleClick(View.OnClickListener {
            // A second guard on top of singleClick's 200 ms default interval.
            if (!FastClickGuard.isFastClick()) {
                // 已勾选购买协议时直接支付, 否则先弹出协议提示
                if (buyNow.isSelected) {
                    showPayDialog()
                } else {
                    BuyProtocolTipDialog.showDialog(context, object : BuyProtocolTipDialog.TipListener {
                        override fun doBuy() {
                            // Marking it selected means later taps go straight to the payment
                            // dialog.
                            buyNow.isSelected = true
                            showPayDialog()
                        }
                    })
                }
            }
        })
    }

    private fun setProtocolStyle() {
        val protocolSpan = SpanUtils()
        protocolSpan.append("我已阅读并同意")
        protocolSpan.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Toggling the selection is how the agreement is accepted, since the pay button
                // reads buyNow.isSelected.
                buyNow.isSelected = !buyNow.isSelected
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.gray_31)
            }
        })
        protocolSpan.append("《购买协议》")
        protocolSpan.setForegroundColor(ContextCompat.getColor(context, R.color.white))
        protocolSpan.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(context, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.white)
                ds.isUnderlineText = false
            }
        })
        buyNow.text = protocolSpan.create()
        // Without LinkMovementMethod the ClickableSpans get no taps.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT // 避免 ClickableSpan 点击后的背景亮色
    }

    private fun showPayDialog() {
        val dialog = PayWayDialog(context) {
            // The listener is read when the dialog reports, so the one current at that moment
            // receives the value.
            mVipPayListener?.onPay(it)
        }
        dialog.show()
    }

    fun getCountdownTime(): String {
        return MediaUtils.x(mCouponCountdownTime, true)
    }

    fun hideCoupon() {
        // mTextCoupon is hidden too, since showCoupon also writes coupon text into it.
        mLayoutCouponTime.visibility = View.GONE
        mTextCoupon.visibility = View.GONE
    }

    /**
     * Only the coupon block counts, and mTextCoupon's visibility is not checked.
     */
    fun isCouponVisible(): Boolean {
        return mLayoutCouponTime.visibility == View.VISIBLE
    }

    fun setOriginPriceData(originPrice: String) {
        // Empty input hides the view; for example "68" shows as 原价¥68 with a strike-through.
        if (!TextUtils.isEmpty(originPrice)) {
            mTextCoupon.text = "原价¥$originPrice"
            mTextCoupon.setTextColor(ContextCompat.getColor(context, R.color.gray_31))
            // ORing keeps the existing paint flags while adding strike-through.
            mTextCoupon.paintFlags = mTextCoupon.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            mTextCoupon.visibility = View.VISIBLE
        } else {
            mTextCoupon.visibility = View.GONE
        }
    }

    fun setPriceText(priceText: String) {
        mTextPrice.text = priceText
    }

    fun setVipPayListener(listener: VipPayListener) {
        mVipPayListener = listener
    }

    /**
     * 展示优惠券
     */
    fun showCoupon(coupon: CouponModel) {
        // mTextCoupon gets the same content, replacing any original price text set earlier.
        mLayoutCouponTime.visibility = View.VISIBLE
        mTextCouponTitle.text = coupon.retContent
        mTextCoupon.visibility = View.VISIBLE
        mTextCoupon.text = coupon.retContent
    }

    /**
     * Receives the payment type string that PayWayDialog reports.
     */
    interface VipPayListener {
        fun onPay(payType: String)
    }
}
