/*
 * Modal dialog with a buy button and a close link, sized to 75% of the display width. It can be
 * closed only through those two views. Each tap calls the matching listener method, if a listener
 * is set, and then dismisses.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.welvetix.aipfuj.hzun.R

/**
 * 购买半程拦截弹窗
 */
class BuyExitTipsDialog(context: Context, private var mListener: VipTipListener?) : Dialog(context, R.style.CustomDialogStyle) {

    companion object {
        fun showVipDialog(context: Context, listener: VipTipListener?) {
            BuyExitTipsDialog(context, listener).show()
        }

    }

    /**
     * doBuy has an empty default, so implementers only need to provide doClose.
     */
    interface VipTipListener {
        // 立即购买
        fun doBuy() {}

        // 仍然关闭
        fun doClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_buy_exit_tips)
        this.setWidth()
        // Taps outside and the back key are both ignored.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        initEvent()
    }

    private fun initEvent(){
        findViewById<ImageView>(R.id.ivBuy).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            mListener?.doClose()
            dismiss()
        }
    }

    private fun setWidth() {
        val wm: WindowManager? = window?.windowManager
        val display: Display? = wm?.defaultDisplay
        val params = window?.attributes
        val size = Point()
        display?.getSize(size)
        // For example, a 1080 px wide display gives 810 px. If the window is null, nothing
        // changes.
        params?.width = (size.x * 0.75).toInt()
        window?.attributes = params
    }
}
