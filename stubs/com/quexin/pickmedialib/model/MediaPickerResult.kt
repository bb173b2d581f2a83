// Stand-in for the quexin media picker's MediaPickerResult (library not served by any registry).
package com.quexin.pickmedialib.model

import com.doris.media.picker.model.MediaModel

/** The request code of the parameter and the picked files (empty if cancelled). */
class MediaPickerResult(val requestCode: Int, val resultData: ArrayList<MediaModel>) {
    val isSuccess: Boolean get() = resultData.isNotEmpty()

    /** The first picked file's path; only valid when isSuccess. */
    val path: String get() = resultData[0].path
}
