/*
 * Builds a non-cancelable message dialog with a title, colored message, an optional negative
 * button and a positive button, all set up in the constructor. Each accepted button click
 * dismisses the dialog and then reports a code to the event callback: 0 for negative, 1 for
 * positive. Clicks closer than 200 ms to the last recorded click are dropped.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

class MsgDialog constructor(
    context: Context,
    msg: String,
    msgColor: Int = R.color.black,
    title: String = "提示",
    negative: String = "取消",
    positive: String = "确定",
    showNegative: Boolean = true,
    positiveBg:Int = R.drawable.bg_msg_positive,
    event:(Int)->Unit = {System.out.println(it)},
) : Dialog(context, R.style.centerDialog) {
    // Setup runs in init, so the views are bound as soon as the object is built, before show.
    init {
        setContentView(R.layout.dialog_msg)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvMsg).apply {
            text = msg
            setTextColor(ContextCompat.getColor(context, msgColor))
        }
        if(showNegative){
            findViewById<QMUIAlphaTextView>(R.id.tvNegative).apply {
                text = negative
                setOnClickListener {
                    // ignore repeated clicks within 200 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    // A click counts only if more than 200 ms have passed since the stored click
                    // time; clicks at 1000 ms and 1150 ms differ by 150 ms, so the second is
                    // ignored.
                    if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                        setLastClickTime(currentTimeMillis)
                        dismiss()
                        event(0)
                    }
                }
            }
        }else{
            // When hidden, the positive button is the only way to close the dialog.
            findViewById<QMUIAlphaTextView>(R.id.tvNegative).apply {
                visibility = View.GONE
            }

        }
        findViewById<QMUIAlphaTextView>(R.id.tvPositive).apply {
            setBackgroundResource(positiveBg)
            text = positive
            setOnClickListener {
                // ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    dismiss()
                    event(1)
                }
            }
        }
    }
}
