// Stand-in for the doris media picker's MediaPickerResult (library not served by any registry).
package com.doris.media.picker.result

import com.doris.media.picker.model.MediaModel

/** What the picker returned: the request code of its parameter and the picked files (empty if cancelled). */
class MediaPickerResult(val requestCode: Int, val resultData: ArrayList<MediaModel>) {
    /** True when at least one file was picked. */
    val isPicker: Boolean get() = resultData.isNotEmpty()

    /** The first picked file; only valid when isPicker. */
    val first: MediaModel get() = resultData[0]

    val firstPath: String get() = first.path
}
