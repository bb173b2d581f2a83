/*
 * Drives the clothing screen under Robolectric. Each test opens it through its own start call,
 * feeds a generated 300x400 JPEG through the media picker, taps list items and then checks the
 * sticker layer, the saved album file and the edit records in the LitePal database. Clothing taps
 * only take effect after a photo is picked. Taps sleep real time past the list's guard before
 * idling the main looper. Asynchronous results are awaited by idling until a condition holds
 * rather than by fixed delays.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.app.Activity
import com.welvetix.aipfuj.hzun.idleUntil
import com.welvetix.aipfuj.hzun.answerPicker
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.view.stickers.StickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClothingActivityTest {
    /**
     * Created when the test instance is built, and JUnit builds one per test; this path is what
     * the picker answer carries and what recordTypes filters on.
     */
    private val photo = BitmapUtils.saveBitmapJPG(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), App.getContext().cacheTempPath)

    private fun open(): ClothingActivity {
        ClothingActivity.start(App.getContext())
        // start only queues the intent on the application's shadow; building the activity from
        // that same intent gives the screen whatever start put on it.
        val intent = shadowOf(App.getContext()).nextStartedActivity
        return Robolectric.buildActivity(ClothingActivity::class.java, intent).setup().get()
    }

    private fun ClothingActivity.pickPhoto() {
        findViewById<View>(R.id.ivUploadImg).performClick()
        // The click opens the picker; answerPicker answers it with the wrapped photo path, and
        // idle lets the screen load the photo.
        answerPicker(this, MediaUtils.e(photo))
        idle()
    }

    // The list ignores taps within 500 ms of the last one, across screens too.
    private fun ClothingActivity.tapClothing(position: Int) {
        // 510 ms is 10 ms past the guard, so the tap is not dropped as a repeat of the previous
        // one; idle then flushes work queued during the wait.
        Thread.sleep(510)
        idle()
        // The !! fails the test if the item is not laid out, for example when position is past the
        // list's end.
        findViewById<RecyclerView>(R.id.recyclerClothing).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Runs every task due on the main looper now; delayed posts stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The result of idleUntil is ignored, so a timeout only shows up through the assertion that
     * follows.
     */
    private fun waitFor(done: () -> Boolean) { idleUntil(done = done) }

    // Types of the records of this photo (the database outlives a test).
    private fun recordTypes(): List<Int> =
        LitePal.getDatabase().rawQuery("select type from editrecord where bodypath = ?", arrayOf(photo)).use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList()
        }

    @Test
    fun manClothingIsStuckOnThePhotoAndSavedToTheAlbumWithARecord() {
        val activity = open()
        activity.pickPhoto()
        // Index 1 is tapped next because item 0 clears the clothing, as the last test shows.
        activity.findViewById<View>(R.id.rbtMan).performClick()
        activity.tapClothing(1)
        val stickerView = activity.findViewById<StickerView>(R.id.stickerView)
        // The sticker appears asynchronously, so the test idles until it does before counting
        // exactly one.
        waitFor { stickerView.stickers.isNotEmpty() }
        assertEquals(1, stickerView.stickers.size)

        activity.findViewById<View>(R.id.clBtnSave).performClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // single() needs the album folder to hold exactly one file after this save.
        val album = File(App.getContext().savePath).listFiles()!!.single()
        // inJustDecodeBounds reads only the size header, so the saved image is compared with the
        // edit frame's laid-out size rather than the photo's 300x400.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(album.path, bounds)
        val edit = activity.findViewById<View>(R.id.flEdit)
        assertEquals(edit.width to edit.height, bounds.outWidth to bounds.outHeight)
        // listOf(4) means exactly one record, of type 4, exists for this photo path.
        assertEquals(listOf(4), recordTypes())
    }

    @Test
    fun previewOpensTheComparisonAndItsOkStoresTheRecord() {
        val activity = open()
        activity.pickPhoto()
        // The top bar's right button renders the edit to a new file and starts the comparison
        // screen for a result.
        activity.findViewById<View>(R.id.topbar_right_btn).performClick()
        // The screen's own start is also on the shared list of started activities.
        val previewName = PreviewComparisonActivity::class.java.name
        var preview: Intent? = null
        waitFor {
            // Each nextStartedActivityForResult call takes one queued entry, so the loop drains
            // other intents until the comparison intent shows up.
            preview = shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == previewName }
            preview != null
        }
        // The original photo travels as path and the rendered file as new_path, which must already
        // have content.
        assertEquals(photo, preview!!.getStringExtra("path"))
        assertTrue(File(preview!!.getStringExtra("new_path")!!).length() > 0)
        // Returning RESULT_OK, as the comparison screen does on confirm, finishes this screen and
        // writes the same type 4 record as a direct save.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, Intent())
        assertTrue(activity.isFinishing)
        assertEquals(listOf(4), recordTypes())
    }

    @Test
    fun stickerLayerFollowsTheUserAndTheChosenItem() {
        val activity = open()
        val stickerView = activity.findViewById<StickerView>(R.id.stickerView)
        // Without a photo, clothing taps are ignored and save only shows a tip.
        activity.tapClothing(1)
        activity.findViewById<View>(R.id.clBtnSave).performClick()
        idle()
        assertTrue(stickerView.stickers.isEmpty())
        // getLatestDialog only reports the most recent dialog, so the tip must be the last one
        // shown.
        assertTrue(ShadowDialog.getLatestDialog() is QMUITipDialog)

        activity.pickPhoto()
        activity.tapClothing(1)
        waitFor { stickerView.stickers.isNotEmpty() }
        val sticker = stickerView.stickers.single()
        // An affine Matrix holds nine values row by row: index 0 is the x scale, 2 the x
        // translation and 5 the y translation.
        val values = FloatArray(9).also { sticker.matrix.getValues(it) }
        val (scale, left, top) = Triple(values[0], values[2], values[5])
        // x and y are the sticker's centre on screen: a 100 px wide bitmap at scale 0.5 with left
        // 20 gives x = 20 + 100 * 0.5 / 2 = 45.
        val x = left + sticker.bitmap.width * scale / 2
        val y = top + sticker.bitmap.height * scale / 2
        // A touch above the sticker is left to the views below.
        assertFalse(stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x to 1f)))
        // One finger drags it.
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x to y))
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 10 to y - 5))
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 10 to y - 5))
        sticker.matrix.getValues(values)
        // The move's offsets of 10 and -5 must come back unchanged in the translation, so any
        // touch slop or scaling of the drag fails this.
        assertEquals(listOf(left + 10, top - 5), listOf(values[2], values[5]))
        // Two fingers moving twice as far apart double its scale.
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x to y))
        // POINTER_DOWN carries the new pointer's index in its action bits; index 1 shifted by
        // ACTION_POINTER_INDEX_SHIFT adds a second finger 10 px right of the first.
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), x to y, x + 10 to y))
        // The gap between the fingers grows from 10 to 20 px while the first stays put, so the
        // scale factor is 20 / 10 = 2.
        stickerView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x to y, x + 20 to y))
        sticker.matrix.getValues(values)
        // The 0.001 tolerance absorbs float rounding in the multiplied matrix.
        assertEquals(scale * 2, values[0], 0.001f)

        // Holding the review button hides the stickers until release.
        val review = activity.findViewById<View>(R.id.qibReview)
        // The review button is driven with raw down and up touches, since it reacts while held
        // rather than on a click.
        review.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1f to 1f))
        assertEquals(View.GONE, stickerView.visibility)
        review.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1f to 1f))
        assertEquals(View.VISIBLE, stickerView.visibility)
        // Item 0 is no clothing.
        activity.tapClothing(0)
        // Clearing the clothing is awaited too before the layer is checked empty.
        waitFor { stickerView.stickers.isEmpty() }
        assertTrue(stickerView.stickers.isEmpty())
    }

    /**
     * Builds one finger pointer per point, with ids 0, 1 and so on in order. The full obtain
     * overload allows several pointers. Down and event time are both now, precision is 1, and meta
     * state, buttons, device, edge flags, source and flags are left at 0.
     */
    private fun touch(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }
}
