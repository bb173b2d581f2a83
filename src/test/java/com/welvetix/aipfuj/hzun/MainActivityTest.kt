/*
 * Drives MainActivity's tabs through Robolectric and checks which screen each tap starts.
 * controller builds and resumes a fresh activity for every test. tapItem idles the main looper
 * before and after each click, so the RecyclerView has laid out its holders and any posted click
 * work has run. started() then pops the next started intent from the shadow. The second test
 * leaves main for ScanMediaActivity and uses controller to bring main back to the front.
 */
package com.welvetix.aipfuj.hzun

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.ui.MediaPickerActivity
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.activity.photo.ImageProcessActivity
import com.welvetix.aipfuj.hzun.activity.tools.BackgroundActivity
import com.welvetix.aipfuj.hzun.activity.tools.ClothingActivity
import com.welvetix.aipfuj.hzun.activity.tools.CompressActivity
import com.welvetix.aipfuj.hzun.activity.tools.ScanMediaActivity
import com.welvetix.aipfuj.hzun.activity.tools.SizePickerActivity
import com.welvetix.aipfuj.hzun.entity.ToolsModel
import com.welvetix.aipfuj.hzun.loginAndVip.model.UserModel
import com.welvetix.aipfuj.hzun.loginAndVip.ui.VipCenterActivity
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.vip.VipManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class MainActivityTest {
    /**
     * JUnit creates a new instance of the test class per test method, so each test gets its own
     * activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = controller.get()

    private fun started(): Intent = shadowOf(main).nextStartedActivity

    private fun tapItem(id: Int, position: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        // findViewHolderForAdapterPosition returns null for an item that is not laid out. The !!
        // therefore fails the test if the position is off screen or the list is not yet bound.
        main.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun toolsPageOpensEveryToolAndTheScanPage() {
        // Positions 0..5 each open ImageProcessActivity with a ToolsModel whose id is position +
        // 1; for example, the third item carries id 3.
        for (position in 0..5) {
            tapItem(R.id.rvPhotoTools, position)
            val intent = started()
            assertEquals(ImageProcessActivity::class.java.name, intent.component!!.className)
            @Suppress("DEPRECATION")
            assertEquals(position + 1, (intent.getSerializableExtra("tools") as ToolsModel).id)
        }
        // One entry per rvOtherTools position. null marks the item that goes through the media
        // picker before its screen starts.
        val others = listOf(BackgroundActivity::class.java, SizePickerActivity::class.java, null, ClothingActivity::class.java)
        for ((position, screen) in others.withIndex()) {
            tapItem(R.id.rvOtherTools, position)
            if (screen != null) {
                assertEquals(screen.name, started().component!!.className)
                continue
            }
            // 图片压缩: pick an image first
            assertEquals(MediaPickerActivity::class.java.name, shadowOf(main).peekNextStartedActivityForResult().intent.component!!.className)
            // An 8x8 bitmap is written into the app's image folder, so the picker can be answered
            // with a real file path.
            val path = BitmapUtils.saveBitmapJPG(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888), App.getContext().imgPath)
            // answerPicker returns the request's parameter, so this checks that the picker was
            // asked with request code 100.
            assertEquals(100, answerPicker(main, MediaUtils.e(path)).requestCode)
            assertEquals(CompressActivity::class.java.name, started().component!!.className)
        }
        // A real-time pause before the next click, like the pauses the other tests use to get past
        // the app's click guards.
        Thread.sleep(250)
        main.findViewById<View>(R.id.viewScanPhoto).performClick()
        assertEquals(ScanMediaActivity::class.java.name, started().component!!.className)

        main.findViewById<View>(R.id.tvTabMine).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // isShown also accounts for hidden ancestors, so this confirms the home page's list is
        // hidden as a whole once the mine tab is active.
        assertTrue(main.findViewById<View>(R.id.rvPhotoTools).isShown.not())

        // recreate() destroys the activity and rebuilds it from saved state. A fragment count of 2
        // shows the pages were restored rather than added again on top.
        val again = controller.recreate().get() // e.g. rotated: the restored pages, not two more
        assertEquals(2, again.supportFragmentManager.fragments.size)
        again.findViewById<View>(R.id.tvTabHome).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.findViewById<View>(R.id.rvPhotoTools).isShown)
    }

    @Test
    fun scanTipsLinkTakesALoggedInUserBackToMainWithTheVipCentre() {
        // Saving a user before the scan screen opens means it sees a logged-in reader when its
        // link is tapped.
        VipManager.getInstance().saveUser(UserModel().apply { username = "reader" })
        // Gives Robolectric an external storage directory before the scan screen is built.
        ShadowEnvironment.addExternalDir("storage")
        val scan = Robolectric.buildActivity(ScanMediaActivity::class.java).setup().get()
        val tips = scan.findViewById<TextView>(R.id.tvScanTips)
        (tips.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(tips)
        assertTrue(scan.isFinishing)
        // Pausing and resuming main replays returning to it after the scan screen finishes. That
        // resume is expected to start the VIP centre.
        controller.pause().resume() // back on the main screen
        assertEquals(VipCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
