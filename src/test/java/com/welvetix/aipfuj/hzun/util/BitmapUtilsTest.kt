/*
 * Saves one blank 120 by 80 ARGB bitmap three ways: as JPG and PNG under the app's temp cache
 * path, and to the album. It checks that each file is non-empty and decodes back to 120 by 80, and
 * that the album copy lies under savePath.
 */
package com.welvetix.aipfuj.hzun.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.welvetix.aipfuj.hzun.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BitmapUtilsTest {

    /**
     * Decodes only the image header. A file that cannot be decoded leaves outWidth and outHeight
     * at -1, so the size check fails.
     */
    private fun boundsOf(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth to options.outHeight
    }

    @Test
    fun savedBitmapsDecodeBackToTheirSize() {
        val bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)
        val jpg = BitmapUtils.saveBitmapJPG(bitmap, App.getContext().cacheTempPath)
        val png = BitmapUtils.saveBitmapPNG(bitmap, App.getContext().cacheTempPath)
        val album = BitmapUtils.saveToAlbum(bitmap)
        for (path in listOf(jpg, png, album)) {
            assertTrue(path, File(path).length() > 0)
            assertEquals(120 to 80, boundsOf(path))
        }
        assertTrue(album.startsWith(App.getContext().savePath))
    }
}
