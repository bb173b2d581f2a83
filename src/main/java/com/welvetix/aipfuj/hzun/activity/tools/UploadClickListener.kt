/*
 * Starts the media picker with MediaPickerHelper's parameters when the target is clicked. Repeat
 * clicks are throttled through the last-click time kept on the target view. Handling the picked
 * result is left to the launcher's owner.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import androidx.activity.result.ActivityResultLauncher
import com.doris.media.picker.model.MediaPickerParameter
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

/** Opens the media picker unless [target] was clicked less than [delay] ms before. */
class UploadClickListener(private val target: View, private val delay: Long, private val launcher: ActivityResultLauncher<MediaPickerParameter>) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // The gap must exceed delay, so with 200 a click at exactly 200 ms does nothing. Checkable
        // views always pass.
        if (currentTime - target.getLastClickTime() > delay || target is Checkable) {
            target.setLastClickTime(currentTime)
            launcher.launch(
                MediaPickerHelper.buildPickerParameter()
            )
        }
    }
}
