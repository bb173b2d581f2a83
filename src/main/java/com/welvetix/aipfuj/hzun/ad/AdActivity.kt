/*
 * Base screen that shows an interstitial ad through AdSdk. It forwards the ad's show and close
 * events to hooks that do nothing unless a subclass overrides them.
 */
package com.welvetix.aipfuj.hzun.ad

import com.ad.standin.AdSdk
import com.welvetix.aipfuj.hzun.base.BaseActivity

/**
 * 带插屏广告的页面基类
 */
abstract class AdActivity : BaseActivity() {

    protected fun showAd() {
        AdSdk.showInterstitial(this, { onAdShow() }, { onAdClose() })
    }

    protected open fun onAdShow() {}

    protected open fun onAdClose() {}
}
