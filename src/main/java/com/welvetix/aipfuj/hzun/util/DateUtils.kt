/*
 * Gives the timestamp a number of days before now, counting each day as a fixed 24 hours; the
 * product is computed in Long.
 */
package com.welvetix.aipfuj.hzun.util

/**
 * 日期工具
 */
object DateUtils {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * 获取若干天前此刻的时间
     *
     * @param days 天数, 如 7 表示七天前
     * @return 时间戳 (毫秒)
     */
    @JvmStatic
    fun getDaysAgoTime(days: Int): Long {
        return System.currentTimeMillis() - days * DAY_MILLIS
    }
}
