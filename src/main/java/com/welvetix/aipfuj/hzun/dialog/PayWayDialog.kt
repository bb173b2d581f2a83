/*
 * Offers a bottom-docked choice between two payment options and reports the chosen one to the
 * callback as the string "wxpay" or "alipay". Each option dismisses the dialog before the callback
 * runs, and repeat clicks within 200 ms are ignored.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.Checkable
import android.widget.TextView
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

class PayWayDialog constructor(
    context: Context,
   event:(String)->Unit
) : Dialog(context, R.style.centerDialog) {
    init {
        setContentView(R.layout.dialog_pay_way)
        findViewById<TextView>(R.id.wxpay).apply {
            setOnClickListener {
                // ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                // A click is accepted only if more than 200 ms have passed since the stored click
                // time; the time is stored again before acting.
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    dismiss()
                    event("wxpay")
                }
            }
        }
        findViewById<TextView>(R.id.alipay).apply {
            setOnClickListener {
                // ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    dismiss()
                    event("alipay")
                }
            }
        }
        // The window settings come after setContentView; together they anchor the dialog to the
        // bottom, apply the bottomDialog animation and stretch it to full width with content
        // height.
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.bottomDialog)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
    }

}
