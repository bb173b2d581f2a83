// Stand-in for the doris media picker's MediaPickerContract (library not served by any registry).
package com.doris.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.ui.MediaPickerActivity

/** Opens MediaPickerActivity with the parameter and turns its answer into a MediaPickerResult. */
class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {
    private var requestCode = 0

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent {
        requestCode = input.requestCode
        return Intent(context, MediaPickerActivity::class.java)
            .putExtra(MediaPickerActivity.EXTRA_PARAMETER, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        val list = if (resultCode == Activity.RESULT_OK) {
            intent?.getParcelableArrayListExtra<MediaModel>(MediaPickerActivity.EXTRA_RESULT)
        } else null
        val code = intent?.getIntExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, requestCode) ?: requestCode
        return MediaPickerResult(code, list ?: ArrayList())
    }
}
