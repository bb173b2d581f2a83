/*
 * Covers the size photo flow: a gray 600x800 JPEG is chosen in the picker screen, Next opens the
 * sizing screen, and a listed size or one from the custom dialog sets the crop before saving. The
 * saved file is found by comparing the album's JPEGs before and after, then checked for pixel
 * size, the JFIF density bytes and the type 2 edit record. Taps sleep past the click guards and
 * waits poll the main looper. A nonzero left padding on the crop view is taken as the sign that
 * layout has settled before saving.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import com.welvetix.aipfuj.hzun.answerPicker
import com.welvetix.aipfuj.hzun.idleUntil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog
import com.welvetix.aipfuj.hzun.loginAndVip.model.UserModel
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.vip.VipManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp") // a phone-sized screen: the default one leaves the crop area a few px high
class SizeActivityTest {

    private fun waitFor(condition: () -> Boolean) = check(idleUntil(done = condition)) { "timed out" }

    private fun tap(view: View) {
        Thread.sleep(550) // past the click guards
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * orEmpty covers a missing album folder, for which listFiles returns null.
     */
    private fun albumJpegs() = File(App.getContext().savePath).listFiles { f -> f.name.endsWith(".jpg") }.orEmpty().toSet()

    private fun photo(): String {
        // A flat gray fill; only the 600x800 size matters to the checks.
        val source = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        return BitmapUtils.saveBitmapJPG(source, App.getContext().imgPath)
    }

    /** Picks [path] in SizePickerActivity, taps Next and returns the SizeActivity it starts. */
    private fun pickAndNext(path: String): SizeActivity {
        val app = App.getContext()
        SizePickerActivity.start(app)
        val picker = Robolectric.buildActivity(SizePickerActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        // The image view opens the picker, which answerPicker then answers with path.
        tap(picker.findViewById(R.id.ivImage))
        answerPicker(picker, MediaUtils.e(path))
        // The picker screen shows the original pixel size as soon as the photo is loaded.
        assertEquals("原图像素：600x800px", picker.findViewById<TextView>(R.id.tvImgSize).text.toString())
        tap(picker.findViewById(R.id.qibNext))
        assertTrue(picker.isFinishing)
        // Built from the intent that Next started, so the sizing screen receives the chosen photo.
        val activity = Robolectric.buildActivity(SizeActivity::class.java, shadowOf(picker).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun cropsThePickedPhotoToTheFirstInchSizeAndSavesItWithItsDpi() {
        VipManager.getInstance().saveUser(UserModel().apply { userId = "1"; isVip = 1 })
        val before = albumJpegs()
        val activity = pickAndNext(photo())
        val sizes = activity.findViewById<RecyclerView>(R.id.recyclerSize)
        // The size list fills after layout, so the test waits for its first holder.
        waitFor { sizes.findViewHolderForAdapterPosition(0) != null }
        tap(sizes.findViewHolderForAdapterPosition(0)!!.itemView) // 寸照: 一寸 295x413px, 300 dpi
        assertEquals("295px", activity.findViewById<TextView>(R.id.tvW1).text.toString())
        // Saving waits until the crop view has padding, which it only gets once measured.
        waitFor { activity.findViewById<View>(R.id.pvImage).paddingLeft > 0 }
        tap(activity.findViewById(R.id.clBtnSave))
        waitFor { activity.isFinishing }

        // The set difference with the earlier listing isolates the one new file.
        val saved = (albumJpegs() - before).single()
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, options)
        assertEquals(295 to 413, options.outWidth to options.outHeight)
        // In the JFIF APP0 segment, bytes 13 to 17 hold the density unit, 1 for dots per inch,
        // then the two-byte big-endian X and Y densities.
        val jfif = saved.readBytes().copyOfRange(13, 18).map { it.toInt() and 0xFF }
        // 300 dpi splits into 300 shr 8 = 1 and 300 and 0xFF = 44.
        assertEquals(listOf(1, 300 shr 8, 300 and 0xFF, 300 shr 8, 300 and 0xFF), jfif)
        LitePal.getDatabase().rawQuery("select type from editrecord", null).use {
            // moveToLast reads the last row, which must be of type 2.
            assertTrue(it.moveToLast())
            assertEquals(2, it.getInt(0))
        }
    }

    @Test
    fun theCustomSizeDialogRefusesBadSizesAndAWatermarkedSaveKeepsTheCustomPixels() {
        val before = albumJpegs()
        val activity = pickAndNext(photo())
        val types = activity.findViewById<RecyclerView>(R.id.recyclerType)
        tap(types.findViewHolderForAdapterPosition(0)!!.itemView) // 自定义
        val dialog = ShadowDialog.getLatestDialog()
        fun fill(width: String, height: String, dpi: String) { // mm shown at the default 300 dpi
            // The dpi is cleared first and typed last, so the width and height are converted at
            // the default before the new dpi applies.
            dialog.findViewById<EditText>(R.id.etDpi).setText("")
            dialog.findViewById<EditText>(R.id.etWidth).setText(width)
            dialog.findViewById<EditText>(R.id.etHeight).setText(height)
            dialog.findViewById<EditText>(R.id.etMinSize).setText("15")
            dialog.findViewById<EditText>(R.id.etMaxSize).setText("100")
            dialog.findViewById<EditText>(R.id.etDpi).setText(dpi)
            tap(dialog.findViewById(R.id.ivSure))
        }
        fill("1772", "413", "") // 150 x 35 mm
        // 1772 px at 300 dpi is 1772 / 300 * 25.4, about 150 mm, over the 140 mm limit the toast
        // names.
        assertEquals("150", dialog.findViewById<TextView>(R.id.tvConvertWidth).text.toString())
        assertEquals("宽度值不能超过140mm", ShadowToast.getTextOfLatestToast())
        // A dpi of 0 is refused even though both sizes are in range.
        fill("200", "300", "0")
        assertEquals("分辨率不能小于1", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // At 150 dpi the dialog closes and the height label shows pixels, not millimetres.
        fill("200", "300", "150")
        assertTrue(!dialog.isShowing)
        assertEquals("300px", activity.findViewById<TextView>(R.id.tvH1).text.toString())

        waitFor { activity.findViewById<View>(R.id.pvImage).paddingLeft > 0 }
        // The watermark label shows before saving, and the saved file must still measure the
        // custom 200x300.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvHasWatermark).visibility)
        tap(activity.findViewById(R.id.clBtnSave))
        waitFor { activity.isFinishing }
        val saved = (albumJpegs() - before).single()
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, options)
        assertEquals(200 to 300, options.outWidth to options.outHeight)
    }

    @Test
    fun aCropTakenWhileTheImageZoomsOutToANewSizeLeavesLaterCropsWorking() {
        val activity = pickAndNext(photo())
        // settle gives the zoom animation about 300 ms of real and looper time, in 15 steps of 20
        // ms.
        fun settle() = repeat(15) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        tap(activity.findViewById<RecyclerView>(R.id.recyclerType).findViewHolderForAdapterPosition(0)!!.itemView)
        val dialog = ShadowDialog.getLatestDialog() // 自定义 200x300 px: a lower zoom fits than for the first listed size
        mapOf(R.id.etWidth to "200", R.id.etHeight to "300", R.id.etMinSize to "15", R.id.etMaxSize to "100")
            .forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
        tap(dialog.findViewById(R.id.ivSure))
        settle()
        // Picking the first listed size changes the target again and starts a zoom.
        tap(activity.findViewById<RecyclerView>(R.id.recyclerSize).findViewHolderForAdapterPosition(0)!!.itemView)
        tap(activity.findViewById(R.id.clBtnSave)) // before the zoom animation reaches the new minimum
        // Waits until no loading dialog is left showing, so the first save attempt has ended.
        waitFor { ShadowDialog.getLatestDialog() !is LoadingDialog || !ShadowDialog.getLatestDialog().isShowing }
        settle()
        // The first save may not finish mid-animation; a second tap after settling must then
        // succeed.
        if (!activity.isFinishing) tap(activity.findViewById(R.id.clBtnSave))
        waitFor { activity.isFinishing }
    }
}
