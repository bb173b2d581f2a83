/*
 * Stores each view's last accepted click time in a view tag and drops clicks that arrive too soon
 * after it.
 */
package com.welvetix.aipfuj.hzun.util.click

import android.view.View
import android.widget.Checkable

private const val TIME_KEY = 1766613352

/**
 * 获取view最后一次点击的时间
 */
fun <T : View> T.getLastClickTime(): Long = this.getTag(TIME_KEY) as? Long ?: 0L

/**
 * 设置view最后一次点击的时间
 */
fun <T : View> T.setLastClickTime(time: Long) {
    setTag(TIME_KEY, time)
}

/**
 * 防止重复点击的点击事件拓展方法, 两次点击间隔需大于time毫秒, Checkable的view不受限制
 */
inline fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 200) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // No stored time reads as 0, so the first click passes; with time 200, a click 150 ms
        // after the last accepted one is dropped.
        if (currentTime - getLastClickTime() > time || this is Checkable) {
            setLastClickTime(currentTime)
            onClickListener.onClick(this)
        }
    }
}
