// Stand-in for the quexin media picker's MediaPickerContract (library not served by any registry);
// it opens the doris picker stand-in's screen.
package com.quexin.pickmedialib.result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.quexin.pickmedialib.model.MediaPickerResult
import com.quexin.pickmedialib.param.MediaPickerParameter
import com.doris.media.picker.model.MediaPickerParameter as PickerScreenParameter
import com.doris.media.picker.result.contract.MediaPickerContract as PickerScreenContract

class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {
    private val screen = PickerScreenContract()

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent =
        screen.createIntent(context, PickerScreenParameter().requestCode(input.requestCode).apply {
            min = input.min
            max = input.max
        })

    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult =
        screen.parseResult(resultCode, intent).let { MediaPickerResult(it.requestCode, it.resultData) }
}
