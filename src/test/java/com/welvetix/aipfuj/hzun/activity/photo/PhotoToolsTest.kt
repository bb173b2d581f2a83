/*
 * Exercises the photo tools end to end against a StubServer. Before each test a fresh server
 * starts, ServerSettings is pointed at it, and amy is registered on the server and saved as
 * VipManager's user. open() repeats the tools-page launch through a plain host activity, builds
 * ImageProcessActivity from the intent that launch produced, and answers the picker. Next then
 * sends the picture off, and the test follows the for-result intent to the preview or style
 * screen. server.lastForms, keyed by operation name, shows what was requested.
 */
package com.welvetix.aipfuj.hzun.activity.photo

import android.app.Activity
import com.welvetix.aipfuj.hzun.answerPicker
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.getstream.photoview.PhotoView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.adapter.StyleAdapter
import com.welvetix.aipfuj.hzun.entity.ToolsModel
import com.welvetix.aipfuj.hzun.loginAndVip.model.UserModel
import com.welvetix.aipfuj.hzun.loginAndVip.ui.LoginIndexActivity
import com.welvetix.aipfuj.hzun.net.ServerSettings
import com.welvetix.aipfuj.hzun.vip.VipManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PhotoToolsTest {
    private lateinit var server: StubServer
    private val vip = VipManager.getInstance()
    /**
     * The same object is registered on the server and saved to VipManager. The preview test later
     * sets isVip = 1 on it and saves it again.
     */
    private val user = UserModel().apply { userId = "u-amy"; loginType = "1"; username = "amy"; password = "pw" }

    @Before
    fun startServerAndSignIn() {
        server = StubServer.start(0)
        ServerSettings.useServer(server.url())
        server.addUser(user.userId, user.username, user.password)
        vip.saveUser(user)
    }

    @After
    fun stopServer() = server.stop()

    private fun picture(width: Int, height: Int) = File.createTempFile("picture", ".png").also {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        // Every third column is white on black, giving sharp edges for smoothing to change. With a
        // width of 40 the white columns are 0, 3, …, 39.
        for (x in 0 until width step 3) for (y in 0 until height) image.setRGB(x, y, 0xFFFFFF) // stripes to smooth
        ImageIO.write(image, "png", it)
    }

    /**
     * Wraps the shared idleUntil so that a timeout fails the test instead of returning false.
     */
    private fun idleUntil(done: () -> Boolean) = assertTrue(com.welvetix.aipfuj.hzun.idleUntil(done = done))

    /**
     * A snapshot of the app's save folder; comparing two snapshots shows which files a save added.
     * listFiles() returns null if the folder does not exist, which fails on !!.
     */
    private fun album() = File(App.getContext().savePath).listFiles()!!.toSet()

    /** Opens tool [id] as the tools page does and picks the picture. */
    private fun open(id: Int, picture: File = picture(40, 30)): ImageProcessActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // ToolsModel.load() is indexed from zero while tool ids start at 1, hence id - 1.
        ImageProcessActivity.start(host, ToolsModel.load()[id - 1])
        // The intent that ImageProcessActivity.start handed to the host is reused, so the new
        // activity gets exactly those extras.
        val activity = Robolectric.buildActivity(ImageProcessActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        activity.findViewById<View>(R.id.ivUploadImg).performClick()
        answerPicker(activity, MediaUtils.e(picture.path))
        return activity
    }

    private fun nextForResult(activity: Activity): Intent {
        // Polls rather than reading at once, because the next screen may only start after work
        // that completes off the main looper.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun eachBaiduToolReachesThePreviewWithTheServersResult() {
        val denoised = mutableListOf<ByteArray>()
        // Tool 3 is left out because it goes to the style screen. Tool 5 runs twice so its two
        // outputs can be compared.
        listOf(1, 2, 4, 5, 5, 6).forEach { id ->
            val activity = open(id)
            if (id == 5) {
                assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llSeekBar).visibility)
                // denoised is still empty on the first id-5 pass, so progress is 10 the first time
                // and 150 the second.
                activity.findViewById<SeekBar>(R.id.seekBar).progress = if (denoised.isEmpty()) 10 else 150
            }
            activity.findViewById<View>(R.id.qibNext).performClick()
            val preview = nextForResult(activity)
            assertEquals(PreviewSaveActivity::class.java.name, preview.component!!.className)
            assertEquals(ToolsModel.load()[id - 1].title, preview.getStringExtra("title"))
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(preview.getStringExtra("path"), bounds)
            // inJustDecodeBounds reads only the size. This checks, without decoding pixels, that
            // the result kept the picked picture's 40x30 dimensions.
            assertEquals(40 to 30, bounds.outWidth to bounds.outHeight)
            if (id == 5) denoised += File(preview.getStringExtra("path")!!).readBytes()
        }
        // Six runs give only five keys because denoise ran twice and its second form replaced the
        // first.
        assertEquals(setOf("image_definition_enhance", "colourize", "stretch_restore", "denoise", "color_enhance"),
            server.lastForms.keys)
        // Form values arrive as strings. The later denoise request carried the seekbar's 150.
        assertEquals("150", server.lastForms["denoise"]!!["option"])
        assertFalse(denoised[0].contentEquals(denoised[1])) // the strength changes the smoothing
    }

    @Test
    fun styleFilterRequestsEachStyleOnceAndExportOpensThePreview() {
        val activity = open(3)
        activity.findViewById<View>(R.id.qibNext).performClick()
        // The ?. together with == true makes this pass both when no dialog was ever shown and when
        // the latest one is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true) // no loading dialog left behind
        // Tool 3's Next leads straight to StyleTransActivity, and its intent is built into a real
        // activity here.
        val style = Robolectric.buildActivity(StyleTransActivity::class.java, nextForResult(activity)).setup().get()
        val recycler = style.findViewById<RecyclerView>(R.id.recyclerStyle)
        val styles = (recycler.adapter as StyleAdapter).data
        // The first style's resultImage fills in once its request, sent when the screen opens, is
        // answered.
        idleUntil { styles[0].resultImage.isNotEmpty() }
        assertEquals("cartoon", server.lastForms["style_trans"]!!["option"])
        val photo = style.findViewById<PhotoView>(R.id.pvImage)
        idleUntil { photo.drawable != null }
        assertTrue(photo.height > recycler.height) // the style list leaves the photo the rest of the screen

        // findViewHolderForAdapterPosition needs the item laid out, so the !! fails for a position
        // that is not on screen.
        fun tap(position: Int) {
            Thread.sleep(510) // the app-wide fast-click guard
            recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        tap(1)
        idleUntil { styles[1].resultImage.isNotEmpty() }
        val pencil = server.lastForms["style_trans"]!!
        assertEquals("pencil", pencil["option"])
        // Clearing the photo means a drawable appearing after the next tap proves style 0 was
        // shown again.
        photo.setImageDrawable(null)
        tap(0)
        idleUntil { photo.drawable != null } // the stored result shows again
        // assertSame confirms the form map is still the pencil request's object. Re-selecting
        // cartoon therefore reused its stored result and sent nothing new.
        assertSame(pencil, server.lastForms["style_trans"])

        style.findViewById<View>(R.id.topbar_right_btn).performClick()
        val preview = nextForResult(style)
        assertEquals(PreviewSaveActivity::class.java.name, preview.component!!.className)
        // Export passes the first style's stored result path rather than writing a new file.
        assertEquals(styles[0].resultImage, preview.getStringExtra("path"))
    }

    @Test
    fun previewShowsThePayViewsAndSavesNothingUnpaidWhileAVipSavesToTheAlbum() {
        // The preview intent is built directly with a fresh 40x30 picture, and the title string is
        // passed as it stands.
        val intent = PreviewSaveActivity.createIntent(App.getContext(), "色彩恢复", picture(40, 30).path)
        val before = album()
        val preview = Robolectric.buildActivity(PreviewSaveActivity::class.java, intent).setup().get()
        // Waits until the price text is filled, which happens after setup has returned.
        idleUntil { preview.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.saveVipInfo).visibility)
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.saveVipPay).visibility)
        assertEquals(View.GONE, preview.findViewById<View>(R.id.clSaveImg).visibility)

        Thread.sleep(510)
        preview.findViewById<View>(R.id.pay_now).performClick()
        // Each click opens the next dialog, so getLatestDialog follows the chain: the dialog from
        // pay_now, then the one offering the payment option.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOpenVip).performClick() // agree to the terms
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wxpay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is QMUITipDialog) // the unpaid answer's tip
        assertFalse(vip.isVip())
        // Backing out of an unpaid preview opens a dialog; its close button finishes the screen.
        // The unchanged album confirms nothing was saved.
        @Suppress("DEPRECATION") preview.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClose).performClick()
        assertTrue(preview.isFinishing)
        assertEquals(before, album())

        // The same user is saved again with isVip = 1, so the second preview sees a VIP and hides
        // the pay views.
        vip.saveUser(user.apply { isVip = 1 })
        val vipPreview = Robolectric.buildActivity(PreviewSaveActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, vipPreview.findViewById<View>(R.id.saveVipPay).visibility)
        vipPreview.findViewById<View>(R.id.clSaveImg).performClick()
        // Polls until saving finishes the screen; exactly one new file must then be in the album.
        idleUntil { vipPreview.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(vipPreview).resultCode)
        assertEquals(1, (album() - before).size)
    }

    @Test
    fun aWiderThanFourToOneImageIsRefusedAndALoggedOutUserIsSentToLogin() {
        // 100x20 is 5:1, past the 4:1 limit, so Next only shows the toast and starts nothing.
        val activity = open(1, picture(100, 20))
        activity.findViewById<View>(R.id.qibNext).performClick()
        assertEquals("请选择长宽比4：1以内的图片", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())

        vip.logout()
        // A real-time gap before the second Next click, like the waits the tests use to get past
        // click guards.
        Thread.sleep(210)
        activity.findViewById<View>(R.id.qibNext).performClick()
        assertEquals(LoginIndexActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // An empty lastForms shows that neither the refused picture nor the logged-out attempt
        // reached the server.
        assertTrue(server.lastForms.isEmpty())
    }
}
