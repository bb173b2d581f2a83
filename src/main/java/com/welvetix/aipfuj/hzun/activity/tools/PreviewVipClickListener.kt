/*
 * Opens the VIP center from the preview screen's VIP save button, with the same throttle as the
 * other listeners in this package.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.loginAndVip.ui.VipCenterActivity
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

internal class PreviewVipClickListener(
    private val target: View,
    private val delay: Long,
    private val activity: PreviewComparisonActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks within [delay] ms of the last one are ignored, except on checkable views
        val currentTimeMillis = System.currentTimeMillis()
        val canResponse = currentTimeMillis - target.getLastClickTime() > delay || target is Checkable
        if (canResponse) {
            target.setLastClickTime(currentTimeMillis)
            // A purchase made there takes effect in PreviewComparisonActivity.onResume when the
            // user comes back.
            VipCenterActivity.start(activity.pageContext)
        }
    }
}
