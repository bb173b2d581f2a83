/*
 * Moves from SizePickerActivity to SizeActivity with the chosen image, or shows a toast asking for
 * an upload if none is chosen.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.util.ToastUtil
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

internal class SizeNextClickListener(
    private val target: View,
    private val delay: Long,
    private val activity: SizePickerActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks within [delay] ms of the last one are ignored, except on checkable views
        val currentTimeMillis = System.currentTimeMillis()
        val canResponse = currentTimeMillis - target.getLastClickTime() > delay || target is Checkable
        if (canResponse) {
            target.setLastClickTime(currentTimeMillis)
            // The let block ends with finish(), which returns Unit, so the elvis branch runs only
            // when selectedImage is null.
            activity.selectedImage?.let { image ->
                SizeActivity.start(activity.pageContext, image)
                // Finishing here removes the picker, so leaving SizeActivity does not return to
                // it.
                activity.finish()
            } ?: run {
                ToastUtil.show("请先上传您的照片")
            }
        }
    }
}
