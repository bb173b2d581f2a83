/*
 * Ad flags. showAd lives only in memory and stays false until something sets it. The
 * personalization choice is stored in the "ad_config" preferences and reads as true until it is
 * first set.
 */
package com.welvetix.aipfuj.hzun.ad

import android.content.Context
import com.welvetix.aipfuj.hzun.App

/**
 * 广告配置：是否展示广告（由后台开关设置）与个性化推荐开关
 */
object AdConfig {
    private const val PREFS = "ad_config"

    @JvmStatic
    var showAd = false

    @JvmStatic
    fun isShowAd(): Boolean = showAd

    @JvmStatic
    fun isPersonalizedEnabled(): Boolean =
        App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("personalized", true)

    @JvmStatic
    fun setPersonalizedEnabled(enabled: Boolean) {
        App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("personalized", enabled).apply()
    }
}
