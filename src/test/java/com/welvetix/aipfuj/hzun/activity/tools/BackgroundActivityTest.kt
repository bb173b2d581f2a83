/*
 * Tests the background-replacement screen against a StubServer started for each test. Picking the
 * red-square picture produces a cutout shown in EraserView over a palette background. Saving
 * writes a file into the app's album and an EditRecord row. openWithPhoto repeats the tools-page
 * launch and waits until the eraser has a bitmap, and stroke feeds in a down-move-up gesture.
 * album() snapshots and the recordTypes() query let each test see what a save added.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.app.Activity
import android.content.Intent
import com.welvetix.aipfuj.hzun.answerPicker
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.entity.Background
import com.welvetix.aipfuj.hzun.entity.EditRecord
import com.welvetix.aipfuj.hzun.net.ServerSettings
import com.welvetix.aipfuj.hzun.view.EraserView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import com.welvetix.aipfuj.hzun.redSquarePicture
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackgroundActivityTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        ServerSettings.useServer(server.url())
    }

    @After
    fun stopServer() = server.stop()

    /**
     * lazy gives one picture per test instance. recordTypes filters rows by this path, so only
     * records made from this picture are counted.
     */
    private val picture: File by lazy { redSquarePicture() }

    private fun idleUntil(done: () -> Boolean) = assertTrue(com.welvetix.aipfuj.hzun.idleUntil(done = done))

    private fun album() = File(App.getContext().savePath).listFiles()!!.toSet()

    /**
     * Reads the type of every editrecord row whose img is this picture's path. The cursor is
     * stepped until moveToNext is false, and use() closes it.
     */
    private fun recordTypes() = LitePal.getDatabase()
        .rawQuery("select type from editrecord where img = ?", arrayOf(picture.path))
        .use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList() }

    /** Opens the screen as the tools page does and picks the picture; returns once the cutout shows. */
    private fun openWithPhoto(): BackgroundActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BackgroundActivity.launch(host)
        val activity = Robolectric.buildActivity(BackgroundActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        activity.findViewById<View>(R.id.ivUploadImg).performClick()
        answerPicker(activity, MediaUtils.e(picture.path))
        val eraser = activity.findViewById<EraserView>(R.id.eraserImage)
        // Reading eraser.bitmap is wrapped in runCatching, so the wait ends at the first read that
        // does not throw.
        idleUntil { runCatching { eraser.bitmap }.isSuccess }
        return activity
    }

    private fun stroke(view: View) {
        val t = SystemClock.uptimeMillis()
        // A single horizontal stroke at y = 20, from x = 5 to x = 60. It is sent as down, move, up
        // with identical timestamps and metaState 0.
        listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f).forEach { (action, x) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20f, 0))
        }
    }

    @Test
    fun cutoutOverTheFirstBaseColourIsErasedUndoneAndSavedWatermarkedWithARecord() {
        val activity = openWithPhoto()
        val eraser = activity.findViewById<EraserView>(R.id.eraserImage)
        // The cutout keeps the picked picture's 40x30 size.
        assertEquals(40, eraser.bitmap.width)
        assertEquals(30, eraser.bitmap.height)
        val background = activity.findViewById<View>(R.id.vBackground).background as ColorDrawable
        // Before any palette is chosen, the first colour of the first base background is shown.
        assertEquals(Background.loadBase()[0].colors[0], background.color)

        activity.findViewById<View>(R.id.qibEraser).performClick()
        stroke(eraser)
        val undo = activity.findViewById<View>(R.id.qibUndo)
        // After one stroke the eraser reports an erase and undo is selected; one undo of that
        // single stroke clears both.
        assertTrue(eraser.isDoErase && undo.isSelected)
        undo.performClick()
        assertFalse(eraser.isDoErase || undo.isSelected)

        val before = album()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvHasWatermark).visibility)
        activity.findViewById<View>(R.id.clBtnSave).performClick()
        idleUntil { activity.isFinishing }
        // single() fails unless the save added exactly one file.
        val saved = (album() - before).single()
        assertTrue(saved.name.endsWith(".jpg") && saved.length() > 0)
        // Exactly one record, of type 3, exists for this picture.
        assertEquals(listOf(3), recordTypes())
    }

    @Test
    fun previewSaveReturnsOkAndClosesBothScreens() {
        val activity = openWithPhoto()
        // Preview starts PreviewComparisonActivity for a result. The request is kept so its result
        // can be fed back later.
        activity.findViewById<View>(R.id.top_bar_preview).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(PreviewComparisonActivity::class.java, request.intent).setup().get()
        val before = album()
        preview.findViewById<View>(R.id.clBtnSave).performClick()
        idleUntil { preview.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertEquals(1, (album() - before).size)

        // Hands the preview's own result code and intent back to the background screen, as the
        // framework would on finish. The background screen must then finish too.
        shadowOf(activity).receiveResult(request.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(listOf(3), recordTypes())
    }

    @Test
    fun pickingAnotherImageKeepsTheSavedRecordsCutout() {
        // A record in its saved form: img is the source picture and bodyPath is a separate cutout
        // file.
        val cutout = redSquarePicture()
        val record = EditRecord().apply { img = picture.path; bodyPath = cutout.path }
        // Passing the record in the intent opens the screen from that record instead of through
        // the picker.
        val intent = Intent(App.getContext(), BackgroundActivity::class.java).putExtra("record", record)
        val activity = Robolectric.buildActivity(BackgroundActivity::class.java, intent).setup().get()
        val eraser = activity.findViewById<EraserView>(R.id.eraserImage)
        idleUntil { runCatching { eraser.bitmap }.isSuccess }
        val shown = eraser.bitmap
        Thread.sleep(250) // past the click guard
        activity.findViewById<View>(R.id.qtvChangeImg).performClick()
        answerPicker(activity, MediaUtils.e(redSquarePicture().path))
        // An identity check: a new bitmap object shows the newly picked picture was cut out and
        // displayed.
        idleUntil { eraser.bitmap !== shown }
        // Replacing the image must not delete the record's cutout file.
        assertTrue(cutout.exists())
    }

    @Test
    fun resetAndCloseDiscardStrokesAndAClosedEraserIgnoresTouches() {
        val activity = openWithPhoto()
        val eraser = activity.findViewById<EraserView>(R.id.eraserImage)
        activity.findViewById<View>(R.id.qibEraser).performClick()
        stroke(eraser)
        // Two strokes are made so that after one undo an erase is still left, which reset then
        // clears.
        stroke(eraser)
        activity.findViewById<View>(R.id.qibUndo).performClick()
        assertTrue(eraser.isDoErase)
        activity.findViewById<View>(R.id.qibReset).performClick()
        assertFalse(eraser.isDoErase)

        // This stroke leaves an erase for close to discard.
        stroke(eraser)
        Thread.sleep(250) // past the eraser toggle's click guard
        activity.findViewById<View>(R.id.qibClose).performClick()
        assertFalse(eraser.isDoErase)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.clEraser).visibility)
        // With the eraser panel closed, a stroke must not register an erase.
        stroke(eraser)
        assertFalse(eraser.isDoErase)
    }

    @Test
    fun palettesSwitchTheBackgroundAndSavingWithoutAPhotoOnlyTips() {
        // Built without an intent or a picked picture, so no cutout is loaded.
        val activity = Robolectric.buildActivity(BackgroundActivity::class.java).setup().get()
        val vBackground = activity.findViewById<View>(R.id.vBackground)
        activity.findViewById<View>(R.id.rbCandy).performClick()
        assertEquals(Background.loadCandy()[0].colors[0], (vBackground.background as ColorDrawable).color)
        activity.findViewById<View>(R.id.rbSenior).performClick()
        // The senior palette's first entry is a gradient rather than a solid colour.
        assertTrue(vBackground.background is GradientDrawable)

        val before = album()
        // With no photo, both save and preview stop at a tip: the screen does not finish, no album
        // file is added and no screen is started.
        activity.findViewById<View>(R.id.clBtnSave).performClick()
        activity.findViewById<View>(R.id.top_bar_preview).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(before, album())
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun previewSavesTheSourceInTheNewPathsFormatAndClosesWithoutBothPaths() {
        val context = App.getContext()
        val incomplete = Robolectric.buildActivity(PreviewComparisonActivity::class.java,
            PreviewComparisonActivity.createIntent(context, picture.path, "")).setup().get()
        assertTrue(incomplete.isFinishing)

        // The source is always the PNG picture, so the saved suffix comes from newPath. For
        // example, a.jpeg is saved as a .jpg.
        mapOf("a.gif" to ".gif", "a.bmp" to ".bmp", "a.webp" to ".webp", "a.png" to ".png", "a.jpeg" to ".jpg").forEach { (newPath, suffix) ->
            val preview = Robolectric.buildActivity(PreviewComparisonActivity::class.java,
                PreviewComparisonActivity.createIntent(context, picture.path, newPath, true)).setup().get()
            val before = album()
            preview.findViewById<View>(R.id.clBtnSave).performClick()
            idleUntil { preview.isFinishing }
            // newPath is the assertion message, so a failure names its case.
            assertTrue(newPath, (album() - before).single().name.endsWith(suffix))
        }
    }
}
