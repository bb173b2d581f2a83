/*
 * Robolectric tests that drive the app's screens with real clicks and check where each one leads.
 * Fragments are hosted in a bare AppCompatActivity, and started activities are read back one at a
 * time from the shadow application. Pickers are answered through answerPicker with PNG files the
 * test writes itself. Background work is awaited by idling the paused main looper in short polling
 * loops.
 */
package com.norroro.pint

import android.app.Activity
import com.welvetix.aipfuj.hzun.answerPicker
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaModel
import com.norroro.pint.activty.AboutActivity
import com.norroro.pint.activty.Authentication
import com.norroro.pint.activty.DetailsDynamicActivity
import com.norroro.pint.activty.FeedbackActivity
import com.norroro.pint.activty.ImageConcatActivity
import com.norroro.pint.activty.Img2GifActivity
import com.norroro.pint.activty.MoreActivity
import com.norroro.pint.entity.Bizhi
import com.norroro.pint.fragment.HomeFragment
import com.norroro.pint.fragment.MeFragment
import com.norroro.pint.fragment.SettingFragment
import com.norroro.pint.fragment.Tab3Frament
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.activity.PrivacyActivity
import com.welvetix.aipfuj.hzun.activity.photo.ImageProcessActivity
import com.welvetix.aipfuj.hzun.entity.ToolsModel
import com.welvetix.aipfuj.hzun.ad.AdConfig
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NorroroScreensTest {
    private val app = App.getContext()

    /**
     * Runs every task queued on the main looper, so posted work and click handlers finish before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun host(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously; the idle after it lets posted work such
        // as list updates finish.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity
    }

    /**
     * Each call removes the next started intent, so calls must follow the order activities were
     * started; if nothing was started, the test fails here.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun View.tapItem(listId: Int, position: Int) {
        // Holders exist only for laid-out items; an off-screen position gives null and the !!
        // fails.
        findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Writes a real PNG of the given size into cacheTempPath, so screens that decode the picked
     * file see its true size.
     */
    private fun image(name: String, width: Int, height: Int) = MediaModel().apply {
        path = File(app.cacheTempPath, name).path
        File(path).outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Answers the picker screen the activity opened last with the picked models. */
    private fun pick(activity: Activity, vararg models: MediaModel) = answerPicker(activity, *models).also { idle() }

    @Test
    fun homeRoutesTheTappedFeature() {
        val activity = host(HomeFragment())
        val view = activity.findViewById<View>(android.R.id.content)
        // Item 7 opens Img2GifActivity, and item 0 opens Authentication here, whereas in the next
        // test, after an id is saved, the same item opens the tool screen.
        view.tapItem(R.id.list, 7)
        assertEquals(Img2GifActivity::class.java.name, next().component!!.className)
        view.tapItem(R.id.list, 0)
        assertEquals(Authentication::class.java.name, next().component!!.className)

        view.tapItem(R.id.list, 2)
        // Item 2 opens a picker asking for 2 to 5 images; both picked images are forwarded under
        // "models".
        val parameter = pick(activity, image("a.png", 40, 30), image("b.png", 20, 10))
        assertEquals(2 to 5, parameter.min to parameter.max)
        assertEquals(2, next().getParcelableArrayListExtra<MediaModel>("models")!!.size)

        view.tapItem(R.id.list, 1)
        pick(activity, image("c.png", 8, 8))
        // Item 1 starts the editor for a result, so it is read from nextStartedActivityForResult,
        // not from next().
        val editor = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(EditImageActivity::class.java.name, editor.component!!.className)
        assertEquals(File(app.cacheTempPath, "c.png").path, editor.getStringExtra(EditImageActivity.EXTRA_PATH))
        assertTrue(editor.getStringExtra(EditImageActivity.EXTRA_OUTPUT)!!.startsWith(app.imgPath + "/"))
    }

    @Test
    fun authenticationNeedsANameAndAnIdNumberThenHomeOpensTheImageTools() {
        val auth = Robolectric.buildActivity(Authentication::class.java).setup().get()
        val status = app.getSharedPreferences("status", 0)
        // "12345" is rejected: nothing is stored in the "status" preferences.
        auth.findViewById<android.widget.EditText>(R.id.etName).setText("张三")
        auth.findViewById<android.widget.EditText>(R.id.etId).setText("12345")
        auth.window.decorView.tap(R.id.tvSubmit)
        assertFalse(status.contains("id"))
        // This id is accepted, stored under "id", and the activity finishes.
        auth.findViewById<android.widget.EditText>(R.id.etId).setText("11010519491231002X")
        auth.window.decorView.tap(R.id.tvSubmit)
        assertEquals("11010519491231002X", status.getString("id", ""))
        assertTrue(auth.isFinishing)

        // With the id stored, item 0 passes the first ToolsModel as "tools", and
        // ImageProcessActivity started with that intent stays open.
        host(HomeFragment()).findViewById<View>(android.R.id.content).tapItem(R.id.list, 0)
        val intent = next()
        // getSerializableExtra(String) is deprecated on newer API levels.
        @Suppress("DEPRECATION")
        assertEquals(ToolsModel.load()[0].title, (intent.getSerializableExtra("tools") as ToolsModel).title)
        assertFalse(Robolectric.buildActivity(ImageProcessActivity::class.java, intent).setup().get().isFinishing)
    }

    @Test
    fun concatStacksThePickedImagesAtTheFirstWidth() {
        // The 20×10 image is scaled to the first width, 40, becoming 40×20; stacked under the
        // 40×30 image, the result is 40×50.
        val models = arrayListOf(image("a.png", 40, 30), image("b.png", 20, 10))
        val intent = Intent(app, ImageConcatActivity::class.java).putParcelableArrayListExtra("models", models)
        val activity = Robolectric.buildActivity(ImageConcatActivity::class.java, intent).setup().get()
        activity.window.decorView.tap(R.id.tvAction)
        // single() needs savePath to hold exactly one file, the image just saved.
        val saved = File(app.savePath).listFiles()!!.single()
        // inJustDecodeBounds reads only the size, without decoding pixels.
        val bounds = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(saved.path, bounds)
        assertEquals(40 to 50, bounds.outWidth to bounds.outHeight)
    }

    @Test
    fun gifIsMadeFromTheImagesPicked() {
        val activity = Robolectric.buildActivity(Img2GifActivity::class.java).setup().get()
        activity.window.decorView.tap(R.id.tvAction)
        // Answering with two 16×16 images checks the picker's minimum of 2 and lets the GIF be
        // written.
        assertEquals(2, pick(activity, image("a.png", 16, 16), image("b.png", 16, 16)).min)
        val gif = File(app.savePath).listFiles()!!.single()
        // Every GIF89a file starts with these six ASCII bytes, so the format is checked without
        // decoding frames.
        assertEquals("GIF89a", String(gif.readBytes().copyOf(6)))
    }

    @Test
    fun meAndSettingOpenAboutFeedbackAndThePrivacyTypes() {
        val me = host(MeFragment()).findViewById<View>(android.R.id.content)
        val setting = host(SettingFragment()).findViewById<View>(android.R.id.content)
        // Both fragments must open About and Feedback the same way, and the About text must end
        // with the version line.
        for (view in listOf(me, setting)) {
            view.tap(R.id.about)
            val about = Robolectric.buildActivity(AboutActivity::class.java, next()).setup().get()
            assertTrue(about.findViewById<TextView>(R.id.tvContent).text.endsWith("版本 2.0.6"))
            view.tap(R.id.feedback)
            assertEquals(FeedbackActivity::class.java.name, next().component!!.className)
        }
        // Each triple is the view, the clicked id and the "type" extra PrivacyActivity must get;
        // R.id.policy gives 0 in MeFragment but 1 in SettingFragment.
        for ((view, id, type) in listOf(Triple(me, R.id.policy, 0), Triple(me, R.id.userRule, 1),
                Triple(setting, R.id.layoutPrivacy, 0), Triple(setting, R.id.policy, 1))) {
            view.tap(id)
            val privacy = next()
            assertEquals(PrivacyActivity::class.java.name, privacy.component!!.className)
            assertEquals(type, privacy.getIntExtra("type", -1))
        }
    }

    @Test
    fun noticeToggleFlipsPersonalisedAdsAndIsHiddenOutsideItsChannels() {
        val setting = host(SettingFragment()).findViewById<View>(android.R.id.content)
        val notice = setting.findViewById<View>(R.id.ivNotice)
        // The toggle is hidden here, yet performClick still runs its listener, which flips the
        // setting on each click.
        assertEquals(View.GONE, notice.visibility)
        assertTrue(AdConfig.isPersonalizedEnabled())
        notice.performClick()
        assertFalse(AdConfig.isPersonalizedEnabled())
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast())
        notice.performClick()
        assertTrue(AdConfig.isPersonalizedEnabled())
    }

    @Test
    fun tab3ListsTheAssetWallpapersAndTheDetailSavesTheTappedOne() {
        val activity = host(Tab3Frament())
        val view = activity.findViewById<View>(android.R.id.content)
        val list = view.findViewById<RecyclerView>(R.id.list)
        // Wallpapers load off the main thread; this waits up to 100 × 20 ms = 2 s for three items,
        // idling between checks.
        repeat(100) { if (list.adapter!!.itemCount < 3) { Thread.sleep(20); idle() } }
        assertEquals(3, list.adapter!!.itemCount)
        // The first btn_list item opens MoreActivity, which must list the same three wallpapers.
        view.tapItem(R.id.btn_list, 0)
        val more = Robolectric.buildActivity(MoreActivity::class.java, next()).setup().get()
        assertEquals(3, more.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)

        view.tapItem(R.id.list, 1)
        val details = next()
        // Item 1 is passed as "Position", together with the "Data" list.
        assertEquals(1, details.getIntExtra("Position", 0))
        assertEquals(DetailsDynamicActivity::class.java.name, details.component!!.className)
        // Adds an external storage dir and grants all-files access so the detail screen may save
        // into exportPath.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        val detail = Robolectric.buildActivity(DetailsDynamicActivity::class.java, details).setup().get()
        detail.findViewById<View>(R.id.vvp_show).findViewById<View>(R.id.tvSave).performClick()
        val wallpaper = details.getParcelableArrayListExtra<Bizhi>("Data")!![1].movUrl
        // The name is movUrl from its first '/', slash included, so a movUrl "x/y.png" saves to
        // exportPath + "/y.png".
        val saved = File(app.exportPath + wallpaper.substring(wallpaper.indexOf("/")))
        val expected = app.assets.open("bizhi/2.png").readBytes()
        // Saving runs in the background: this polls up to 200 × 20 ms = 4 s until the file reaches
        // the asset's size, then compares every byte.
        repeat(200) { if (saved.length() < expected.size) { Thread.sleep(20); idle() } }
        assertArrayEquals(expected, saved.readBytes())
    }
}
