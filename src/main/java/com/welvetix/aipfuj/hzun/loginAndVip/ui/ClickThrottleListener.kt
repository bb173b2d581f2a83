/*
 * Closes the given UserActivity on click, dropping clicks that come within intervalMillis of the
 * last accepted one; the accepted time is stored on the target view.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.ui

import android.view.View
import android.widget.Checkable

import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

/**
 * 重复点击监听器
 */
class ClickThrottleListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: UserActivity
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        // Checkable targets skip the interval check. With 200 ms, a click 150 ms after the last
        // accepted one is ignored and the stored time stays unchanged.
        if (currentTime - lastClickTime > intervalMillis || target is Checkable) {
            target.setLastClickTime(currentTime)
            activity.finish()
        }
    }
}
