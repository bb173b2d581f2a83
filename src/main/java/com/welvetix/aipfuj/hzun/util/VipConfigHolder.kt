/*
 * Keeps the last VIP plan configuration passed to setVipConfig in memory and returns it from
 * getVipConfig, which gives null until one is set.
 */
package com.welvetix.aipfuj.hzun.util

import com.welvetix.aipfuj.hzun.loginAndVip.model.VipConfigModel

/**
 * 套餐
 *
 */
object VipConfigHolder {
    private var vipConfig: VipConfigModel? = null

    /**
     * @return 套餐
     */
    @JvmStatic
    fun getVipConfig(): VipConfigModel? {
        return vipConfig
    }

    /**
     * 套餐
     *
     * @param newVipConfig 套餐
     */
    @JvmStatic
    fun setVipConfig(newVipConfig: VipConfigModel?) {
        vipConfig = newVipConfig
    }
}
