/*
 * Modal agreement prompt at 75% of the display width, showing a consent sentence with a tappable
 * agreement link and two buttons. Cancel only dismisses. The open button calls doBuy on the
 * listener, if any, and then dismisses. Outside taps and the back key cannot close it.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.activity.PrivacyActivity
import com.welvetix.aipfuj.hzun.util.SpanUtils

/**
 * 购买协议提示弹窗
 */
class BuyProtocolTipDialog(context: Context, private var mListener: TipListener?) : Dialog(context, R.style.CustomDialogStyle) {

    companion object {
        fun showDialog(context: Context, listener: TipListener?) {
            BuyProtocolTipDialog(context, listener).show()
        }
    }

    interface TipListener {
        // 立即购买
        fun doBuy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_buy_protocol_tip)
        this.setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        initEvent()
    }

    private fun initEvent(){
        setProtocolStyle()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvOpenVip).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
    }

    /**
     * Builds the consent text. The color and click span calls follow the append of the bracketed
     * agreement title.
     */
    private fun setProtocolStyle() {
        val builder = SpanUtils()
        builder.append("我已阅读并同意")
        builder.append("《购买协议》")
        builder.setForegroundColor(ContextCompat.getColor(context, R.color.color_007AEE))
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Tapping the link opens PrivacyActivity with 2 while the dialog stays open.
                PrivacyActivity.start(context, 2)
            }

            // Forces the link color and an underline whenever the span is drawn.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.color_007AEE)
                ds.isUnderlineText = true
            }
        })
        findViewById<TextView>(R.id.tvContent).text = builder.create()
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the colored background a TextView draws behind a pressed
        // link.
        findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
    }

    private fun setWidth() {
        val wm: WindowManager? = window?.windowManager
        val display: Display? = wm?.defaultDisplay
        val params = window?.attributes
        val size = Point()
        display?.getSize(size)
        // For example, a 1440 px wide display gives 1080 px.
        params?.width = (size.x * 0.75).toInt()
        window?.attributes = params
    }
}
