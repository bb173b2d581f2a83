// Stand-in for the quexin media picker's MediaUtils (library not served by any registry).
package com.quexin.pickmedialib.utils

import android.content.Context
import com.doris.media.picker.utils.MediaUtils as PickerMediaUtils

object MediaUtils {
    /** Makes a saved file visible in the gallery. */
    @JvmStatic
    fun refreshGallery(context: Context, path: String) = PickerMediaUtils.v(context, path)
}
