/*
 * Exercises the compression screen. Each test saves a noisy 400x300 JPEG, opens the screen on it
 * through its start call and waits until the progress bar hides and the info text fills in.
 * Pressing the compress button then starts the comparison screen for a result, and its new_path
 * extra names the compressed file. Size presets come from the size list, whose fourth item opens a
 * custom size dialog. Returning RESULT_OK from the comparison finishes the screen.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.app.Activity
import com.welvetix.aipfuj.hzun.idleUntil
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CompressActivityTest {

    /**
     * check turns a false idleUntil result into an IllegalStateException, so a condition that
     * never holds fails right here instead of at a later assertion.
     */
    private fun waitFor(condition: () -> Boolean) = check(idleUntil(done = condition)) { "timed out" }

    private fun tap(view: View) {
        Thread.sleep(550) // past the click guards
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Decodes only the image header and returns its width and height as a pair.
     */
    private fun boundsOf(path: String) = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, this)
    }.let { it.outWidth to it.outHeight }

    @Test
    fun compressesPresetsRefusesAnEmptyCustomSizeAndSavesThroughTheComparison() {
        val path = BitmapUtils.saveBitmapJPG(noise(), App.getContext().imgPath)
        val activity = open(path)
        val info = activity.findViewById<TextView>(R.id.tvCompressInfo)
        val next = activity.findViewById<View>(R.id.qibCompress)
        fun compressed(): String {
            // Both conditions are needed: the bar hides when the work ends, and an empty info text
            // means no result has been shown yet.
            waitFor { activity.findViewById<View>(R.id.pbCompress).visibility == View.GONE && info.text.isNotEmpty() }
            tap(next)
            // Takes the next queued for-result start, so each call consumes the comparison intent
            // its own tap caused.
            return shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("new_path")!!
        }

        val first = compressed()
        // The first preset keeps the full 400x300 size, and the result may not be larger than the
        // source.
        assertTrue(info.text.startsWith("400x300"))
        assertTrue(File(first).length() <= File(path).length())

        val sizes = activity.findViewById<RecyclerView>(R.id.recyclerSize)
        tap(sizes.findViewHolderForAdapterPosition(2)!!.itemView) // 小: 30%
        val small = compressed()
        // 30% of 400x300 is 120x90.
        assertEquals(120 to 90, boundsOf(small))
        tap(sizes.findViewHolderForAdapterPosition(0)!!.itemView) // 原图 again: the first result is reused
        // Reusing the earlier result means no new work, so the bar is already hidden right after
        // the tap.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbCompress).visibility)
        assertTrue(info.text.startsWith("400x300"))

        tap(sizes.findViewHolderForAdapterPosition(3)!!.itemView) // 自定义
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<CheckBox>(R.id.cbLink).isChecked = false
        dialog.findViewById<EditText>(R.id.etWidth).setText("100")
        dialog.findViewById<EditText>(R.id.etHeight).setText("0")
        tap(dialog.findViewById(R.id.ivConfirm))
        // A zero height is refused with a toast and the dialog stays open.
        assertEquals("请确保高度大于0", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // The comparison screen is built directly on the original and the 30% file, then saved to
        // get RESULT_OK.
        val preview = Robolectric.buildActivity(PreviewComparisonActivity::class.java,
            PreviewComparisonActivity.createIntent(activity, path, small)).setup().get()
        tap(preview.findViewById(R.id.clBtnSave))
        waitFor { preview.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        // receiveResult looks the request up by intent, so a new intent naming the same component
        // is enough.
        shadowOf(activity).receiveResult(
            Intent(activity, PreviewComparisonActivity::class.java), Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
    }

    private fun noise() = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply {
        // Pixel values vary with the index and are all opaque, giving the encoder detail to
        // compress.
        setPixels(IntArray(400 * 300) { it * 2654435761L.toInt() or -0x1000000 }, 0, 400, 0, 0, 400, 300)
    }

    private fun open(path: String): CompressActivity {
        val app = App.getContext()
        // MediaUtils.e wraps the path for start; the started intent is then read back from the
        // application's shadow.
        CompressActivity.start(app, MediaUtils.e(path))
        return Robolectric.buildActivity(CompressActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun aPresetPickedWhileCompressingIsCompressedNext() {
        val activity = open(BitmapUtils.saveBitmapJPG(noise(), App.getContext().imgPath))
        val info = activity.findViewById<TextView>(R.id.tvCompressInfo)
        // 小 is picked right after opening, while the first compression may still run; the final
        // info must still report 120x90, not the full size.
        tap(activity.findViewById<RecyclerView>(R.id.recyclerSize).findViewHolderForAdapterPosition(2)!!.itemView) // 小
        waitFor { activity.findViewById<View>(R.id.pbCompress).visibility == View.GONE && info.text.isNotEmpty() }
        assertTrue(info.text.toString(), info.text.startsWith("120x90"))
    }

    @Test
    fun withNoResultYetTheNextButtonOnlyTips() {
        val tiny = File.createTempFile("tiny", ".jpg") // quality 1: no re-encoding is smaller
        tiny.outputStream().use { noise().compress(Bitmap.CompressFormat.JPEG, 1, it) }
        val activity = open(tiny.path)
        val info = activity.findViewById<TextView>(R.id.tvCompressInfo)
        // On failure the info text holds this message instead of a size.
        waitFor { info.text.toString() == "压缩失败" }
        tap(activity.findViewById(R.id.qibCompress))
        // generateSequence keeps taking queued for-result starts until none is left, and the
        // comparison screen must not be among them.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent.component!!.className }
        assertTrue(PreviewComparisonActivity::class.java.name !in started.toList())
        assertTrue(activity.findViewById<View>(R.id.pbCompress).visibility == View.GONE)
    }
}
