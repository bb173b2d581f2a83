/*
 * Fragment base for ads. showAd calls onAdReady and then onAdShow from the same show callback.
 * Closing the ad calls onLazyLoad by default, so subclasses put there any work that must wait for
 * the ad.
 */
package com.welvetix.aipfuj.hzun.ad

import android.view.ViewGroup
import com.ad.standin.AdSdk
import com.welvetix.aipfuj.hzun.base.BaseFragment

/**
 * 带插屏与横幅广告的碎片基类
 */
abstract class AdFragment : BaseFragment() {

    protected fun showAd() {
        AdSdk.showInterstitial(requireActivity(), { onAdReady(); onAdShow() }, { onAdClose() })
    }

    protected fun showBannerAd(container: ViewGroup) {
        AdSdk.showBanner(container)
    }

    protected open fun onAdReady() {}

    protected open fun onAdShow() {}

    /**
     * A subclass that overrides onAdClose without calling onLazyLoad skips the deferred work.
     */
    protected open fun onAdClose() = onLazyLoad()

    /** 广告关闭后执行的延后操作 */
    protected open fun onLazyLoad() {}
}
