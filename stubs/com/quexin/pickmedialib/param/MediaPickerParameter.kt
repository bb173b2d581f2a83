// Stand-in for the quexin media picker's MediaPickerParameter (library not served by any registry).
package com.quexin.pickmedialib.param

/** What to pick: min to max pictures, and the code echoed in the result. */
class MediaPickerParameter {
    var min = 1
    var max = 1
    var requestCode = 0

    /** Pictures: the only media the picker screen lists. */
    fun picture(): MediaPickerParameter = this

    fun min(count: Int): MediaPickerParameter = apply { min = count }

    fun max(count: Int): MediaPickerParameter = apply { max = count }

    fun requestCode(code: Int): MediaPickerParameter = apply { requestCode = code }
}
