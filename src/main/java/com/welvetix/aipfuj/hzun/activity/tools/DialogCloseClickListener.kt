/*
 * Closes the custom-size dialog when its cancel button is tapped, ignoring rapid repeat taps. The
 * dialog must already exist, because this listener is only attached while that dialog's view is
 * being built.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

/**
 * 尺寸对话框关闭按钮点击监听器
 * 负责关闭自定义尺寸对话框
 */
internal class DialogCloseClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val activity: SizeActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - target.getLastClickTime() > intervalMs || target is Checkable) {
            target.setLastClickTime(currentTime)
            activity.customDialog!!.dismiss()
        }
    }
}
