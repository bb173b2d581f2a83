/*
 * Checks MediaPickerHelper's millimetre and pixel conversions at 300 dpi. It also checks the
 * text-to-number readers, which fall back to a default string when a field is empty or not a
 * number.
 */
package com.welvetix.aipfuj.hzun.util

import android.widget.TextView
import com.welvetix.aipfuj.hzun.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaPickerHelperTest {

    @Test
    fun millimetresAndPixelsConvertAtTheGivenDpi() {
        // 25 mm is 25 / 25.4 * 300 = 295.3 px and 35 mm is 413.4 px, which end as 295 and 413.
        assertEquals(295, MediaPickerHelper.mmToPx(25, 300))
        assertEquals(413, MediaPickerHelper.mmToPx(35, 300))
        // 413 px is 413 * 25.4 / 300 = 34.97 mm and 295 px is 24.98 mm. Expecting 35 and 25 shows
        // the result is rounded, not truncated.
        assertEquals(35, MediaPickerHelper.pxToMm(413, 300))
        assertEquals(25, MediaPickerHelper.pxToMm(295, 300))
    }

    @Test
    fun textReadersFallBackForEmptyAndBadFields() {
        val field = TextView(App.getContext())
        field.text = "120"
        assertEquals(120, MediaPickerHelper.readIntFromText(field))
        assertEquals(120L, MediaPickerHelper.readLongFromText(field, "5"))
        // An empty field gives the fallback: 0 when none is passed, otherwise the given string
        // parsed, here 5.
        field.text = ""
        assertEquals(0, MediaPickerHelper.readIntFromText(field))
        assertEquals(5L, MediaPickerHelper.readLongFromText(field, "5"))
        // 12a does not parse, so the int reader uses its fallback 7, and the long reader, given no
        // fallback, gives 0.
        field.text = "12a"
        assertEquals(7, MediaPickerHelper.readIntFromText(field, "7"))
        assertEquals(0L, MediaPickerHelper.readLongFromText(field))
    }
}
