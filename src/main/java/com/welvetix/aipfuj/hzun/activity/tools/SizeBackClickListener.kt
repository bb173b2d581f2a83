/*
 * Closes SizePickerActivity from its top-bar back button once the throttle check on the target
 * view passes.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

internal class SizeBackClickListener(
    private val target: View,
    private val delay: Long,
    private val activity: SizePickerActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks within [delay] ms of the last one are ignored, except on checkable views
        val currentTimeMillis = System.currentTimeMillis()
        val canResponse = currentTimeMillis - target.getLastClickTime() > delay || target is Checkable
        if (canResponse) {
            // The time is stored only for accepted clicks, so taps dropped inside the window do
            // not extend it.
            target.setLastClickTime(currentTimeMillis)
            activity.finish()
        }
    }
}
