// Stand-in for the ad SDK the app shows its ads through (not rebuilt): no ad is loaded or shown,
// the show and close callbacks run at once and the banner container stays empty.
package com.ad.standin

import android.app.Activity
import android.view.ViewGroup

object AdSdk {
    fun showInterstitial(activity: Activity, onShow: () -> Unit, onClose: () -> Unit) {
        onShow()
        onClose()
    }

    fun showBanner(container: ViewGroup) {
        container.removeAllViews()
    }
}
