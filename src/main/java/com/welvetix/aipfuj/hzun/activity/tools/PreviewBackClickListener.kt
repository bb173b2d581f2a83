/*
 * Closes PreviewComparisonActivity from its top-bar back button, throttled by the time stored on
 * the target view.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

internal class PreviewBackClickListener(
    private val target: View,
    private val delay: Long,
    private val activity: PreviewComparisonActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks within [delay] ms of the last one are ignored, except on checkable views
        val currentTimeMillis = System.currentTimeMillis()
        // With delay 200 and a stored time of 1000, a click at 1150 gives 150, which is not above
        // 200, so it is dropped; a click at 1201 is handled.
        val canResponse = currentTimeMillis - target.getLastClickTime() > delay || target is Checkable
        if (canResponse) {
            target.setLastClickTime(currentTimeMillis)
            activity.finish()
        }
    }
}
