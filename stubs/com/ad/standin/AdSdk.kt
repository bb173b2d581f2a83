// Stand-in for the ad SDK the app shows its ads through (not rebuilt): no ad is loaded or shown,
// so only the close callback runs, at once, and the banner container stays empty.
package com.ad.standin

import android.app.Activity
import android.view.ViewGroup

object AdSdk {
    fun showInterstitial(activity: Activity, onShow: () -> Unit, onClose: () -> Unit) {
        onClose()
    }

    fun showBanner(container: ViewGroup) {
        container.removeAllViews()
    }
}
