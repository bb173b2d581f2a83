// Stand-in for the doris media picker's MediaPickerParameter (library not served by any registry).
package com.doris.media.picker.model

import java.io.Serializable

/** What the picker screen is asked for: its background colour, min to max files and the code echoed in the result. */
class MediaPickerParameter : Serializable {
    var pageColor: Int = 0xFFFFFFFF.toInt()
    var requestCode: Int = 0
    var min: Int = 1
    var max: Int = 1

    fun pageColor(color: Int): MediaPickerParameter = apply { pageColor = color }

    fun requestCode(code: Int): MediaPickerParameter = apply { requestCode = code }
}
