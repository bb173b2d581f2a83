/*
 * Shows a centered two-button confirmation dialog whose texts, text colors and button backgrounds
 * are all given as constructor arguments, with colors and backgrounds as resource IDs. The
 * companion's showDialog builds one and shows it at once. When shown, onCreate inflates the
 * layout, sizes the window, makes the dialog non-cancelable and then binds views and click
 * handlers. Each button calls the matching TipListener method and then dismisses the dialog.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welvetix.aipfuj.hzun.R

class CommonTipsDialog(
    context: Context,
    private var title: String = "提示",
    private var content: String,
    private var leftText: String = "取消",
    private var leftTextColor: Int = R.color.black,
    private var leftBtnBgColor: Int = R.drawable.bg_tips_left,
    private var rightText: String = "确认",
    private var rightTextColor: Int = R.color.black,
    private var rightBtnBgColor: Int = R.drawable.bg_tips_right,
    private var mListener: TipListener?
) : Dialog(context, R.style.centerDialog) {


    companion object {
        /**
         * The listener comes before rightBtnBgColor here but after it in the constructor, so
         * positional callers must follow this order; named arguments avoid the mismatch.
         */
        fun showDialog(
            context: Context,
            title: String = "提示",
            content: String,
            leftText: String = "取消",
            leftTextColor: Int = R.color.black,
            leftBtnBgColor: Int = R.drawable.bg_tips_left,
            rightText: String = "确认",
            rightTextColor: Int = R.color.black,
            listener: TipListener?,
            rightBtnBgColor: Int = R.drawable.bg_tips_right
        ) {
            CommonTipsDialog(
                context,
                title,
                content,
                leftText,
                leftTextColor,
                leftBtnBgColor,
                rightText,
                rightTextColor,
                rightBtnBgColor,
                listener
            ).show()
        }
    }


    /**
     * doLeftEvent has an empty default body, so an implementer only has to supply doRightEvent;
     * the dialog is passed in so the handler can use it.
     */
    interface TipListener {
        fun doRightEvent(dialog: CommonTipsDialog)
        fun doLeftEvent(dialog: CommonTipsDialog) {}
    }

    /**
     * Must run after setContentView, since every lookup here expects the layout's views to exist.
     * Text colors are resolved from color resource IDs, while the backgrounds take drawable
     * resource IDs.
     */
    private fun initViewAndData() {
        this.findViewById<TextView>(R.id.tvTitle).text = title
        this.findViewById<TextView>(R.id.tvContent).text = content
        this.findViewById<TextView>(R.id.tvLeftBtn).apply {
            text = leftText
            setTextColor(ContextCompat.getColor(context, leftTextColor))
            setBackgroundResource(leftBtnBgColor)
        }
        this.findViewById<TextView>(R.id.tvRightBtn).apply {
            text = rightText
            setTextColor(ContextCompat.getColor(context, rightTextColor))
            setBackgroundResource(rightBtnBgColor)
        }

        // The listener runs before dismiss, so it still gets a showing dialog; with a null
        // listener the button only closes the dialog.
        this.findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
            mListener?.doLeftEvent(this)
            dismiss()
        }

        this.findViewById<TextView>(R.id.tvRightBtn).setOnClickListener {
            mListener?.doRightEvent(this)
            dismiss()
        }
    }

    /**
     * Sets the window to 75% of the display width and leaves the height as it was; a 1080 px wide
     * display gives (1080 * 0.75).toInt() = 810 px.
     */
    private fun setWidth() {
        val params: WindowManager.LayoutParams? = window?.attributes
        val size = Point()
        window?.windowManager?.defaultDisplay?.getSize(size)
        val width = size.x
        params?.width = (width * 0.75).toInt()
        window?.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_common_tips_dialog_r_and_l)
        setWidth()
        // With both cancel paths off, back presses and outside touches are ignored, so only the
        // two buttons close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViewAndData()
    }

}
