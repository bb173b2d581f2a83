/*
 * One throttle shared by every caller in the process, so a tap on one button can block a tap on
 * another within the interval.
 */
package com.welvetix.aipfuj.hzun.util.click

/**
 * 全局防快速点击: 距上次被放行的点击不足 [INTERVAL] 毫秒时视为快速点击
 */
object FastClickGuard {

    private const val INTERVAL = 500L

    private var lastClickTime = 0L

    /**
     * @return true 表示点击过快, 调用方应忽略本次点击; false 时记录本次点击时间
     */
    @JvmStatic
    @Synchronized
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // Blocked clicks are not recorded: clicks at 1000, 1300 and 1600 ms give false, true,
        // false, since 1600 − 1000 = 600 ≥ 500.
        if (now - lastClickTime < INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }
}
