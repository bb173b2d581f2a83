/*
 * Reopens the media picker from the change-image label of SizePickerActivity, throttled by the
 * time stored on the target view.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import androidx.activity.result.ActivityResultLauncher
import com.doris.media.picker.model.MediaPickerParameter
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

internal class SizeChangeClickListener(
    private val target: View,
    private val delay: Long,
    private val launcher: ActivityResultLauncher<MediaPickerParameter>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks within [delay] ms of the last one are ignored, except on checkable views
        val currentTimeMillis = System.currentTimeMillis()
        val canResponse = currentTimeMillis - target.getLastClickTime() > delay || target is Checkable
        if (canResponse) {
            target.setLastClickTime(currentTimeMillis)
            // Unlike SizeImageClickListener, this launches whether or not an image is already
            // chosen. The shared launcher delivers the result to onImagePicked, which replaces the
            // selection.
            launcher.launch(MediaPickerHelper.buildPickerParameter())
        }
    }
}
