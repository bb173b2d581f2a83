/*
 * Checks the media scan screen against JPEG files written under the external DCIM folder, with
 * all-files access decided by the app's granted permissions. Each test writes files, may grant
 * access or store a VIP user, opens the screen and polls the adapter until the expected count
 * arrives. One page lists 24 items, and only VIP users may load more. Export, delete and the time
 * filter are driven through covers, buttons and the dialogs or popup they show. The stored user is
 * cleared after every test.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.Manifest
import com.welvetix.aipfuj.hzun.idleUntil
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.adapter.MediaListAdapter
import com.welvetix.aipfuj.hzun.dialog.MsgDialog
import com.welvetix.aipfuj.hzun.dialog.ScanImageTipsDialog
import com.welvetix.aipfuj.hzun.loginAndVip.model.UserModel
import com.welvetix.aipfuj.hzun.vip.VipManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScanMediaActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) = // idleFor runs posts delayed by the list
        check(idleUntil({ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }, condition)) { "timed out" }

    private fun tap(view: View) {
        // 250 ms clears the click guards here; idling before the tap runs pending layout so the
        // view is in place.
        Thread.sleep(250) // past the click guards
        idle()
        view.performClick()
        idle()
    }

    /** count image files, img_00 newest; those from oldFrom on are ten days old. */
    private fun images(count: Int, oldFrom: Int = count): List<File> {
        val dir = File(Environment.getExternalStorageDirectory(), "DCIM").apply { mkdirs() }
        val now = System.currentTimeMillis()
        return (0 until count).map { i ->
            File(dir, "img_%02d.jpg".format(i)).apply {
                // Sizes grow with the index, 2000 bytes plus i, so img_00 is exactly 2000 bytes,
                // which the export test checks.
                writeBytes(ByteArray(2000 + i))
                // Each file is one minute older than the one before, and from oldFrom on ten days
                // more: with oldFrom = 20, img_20 is 10 days and 20 minutes old.
                setLastModified(now - i * 60_000L - if (i >= oldFrom) 10 * 86_400_000L else 0)
            }
        }
    }

    @Before
    fun storageAccessByPermission() { // Environment.isExternalStorageManager(): first external dir, app op, permission
        // Registers an external dir so the first one exists, and sets the app op to MODE_DEFAULT,
        // under which the granted permission decides.
        ShadowEnvironment.addExternalDir("storage")
        val app = App.getInstance()
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT)
    }

    @After
    fun signOut() = VipManager.getInstance().logout() // the stored user outlives the test

    /**
     * Until this runs the screen sees no storage access, as the last test shows.
     */
    private fun grant() = shadowOf(App.getInstance()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)

    private fun open(): ScanMediaActivity {
        val app = App.getContext()
        ScanMediaActivity.start(app)
        return Robolectric.buildActivity(ScanMediaActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun ScanMediaActivity.list() = findViewById<RecyclerView>(R.id.rvListFile)

    private fun ScanMediaActivity.adapter() = list().adapter as MediaListAdapter

    private fun ScanMediaActivity.scrollToEnd() { // what reaching the list's end triggers
        // The 100 ms first lets the delayed posts of the first page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        adapter().loadMoreModule.loadMoreToLoading()
        idle()
    }

    private fun ScanMediaActivity.tapCover(position: Int) =
        tap(list().findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.iv_cover))

    @Test
    fun listsOnePageForNonVipThenExportsTheSelectedImages() {
        // 30 files are more than one 24-item page.
        val files = images(30)
        grant()
        val activity = open()
        waitFor { activity.adapter().data.size == 24 }

        activity.scrollToEnd()
        // A non-VIP request for more shows the tips dialog, and the list stays at 24.
        waitFor { ShadowDialog.getLatestDialog() is ScanImageTipsDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(24, activity.adapter().data.size)

        // Covers 0 and 1 are img_00 and img_01, the two newest files.
        activity.tapCover(0)
        activity.tapCover(1)
        tap(activity.findViewById(R.id.tvExport))
        val exportDir = File(App.getInstance().exportPath)
        waitFor { ShadowDialog.getLatestDialog() is MsgDialog }
        // Exported copies are named export_ plus the source name.
        assertEquals(setOf("export_img_00.jpg", "export_img_01.jpg"), exportDir.list()!!.toSet())
        assertTrue(exportDir.path.endsWith("/Pictures/" + App.getInstance().getString(R.string.app_name) + "/export")) // as the message says
        assertEquals(2000L, File(exportDir, "export_img_00.jpg").length())
        // Export copies, so the source file remains.
        assertTrue(files[0].exists())
    }

    @Test
    fun deletesTheSelectedImageAfterConfirming() {
        val files = images(3)
        grant()
        val activity = open()
        waitFor { activity.adapter().data.size == 3 }

        activity.tapCover(1)
        tap(activity.findViewById(R.id.tvDelete))
        waitFor { ShadowDialog.getLatestDialog() is MsgDialog }
        // The file is still on disk while the confirm dialog waits.
        assertTrue(files[1].exists())
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive))
        // Confirming deletes the file and drops its item, keeping the others in order.
        waitFor { activity.adapter().data.size == 2 }
        assertFalse(files[1].exists())
        assertEquals(listOf(files[0].path, files[2].path), activity.adapter().data.map { it.path })
    }

    @Test
    fun vipPagesOnAndFiltersByTime() {
        images(30, oldFrom = 20)
        grant()
        // isVip 1 lets paging go on; signOut clears this user afterwards.
        VipManager.getInstance().saveUser(UserModel().apply { userId = "7"; isVip = 1 })
        val activity = open()
        waitFor { activity.adapter().data.size == 24 }
        val selectAll = activity.findViewById<TextView>(R.id.tvSelectAll)
        // Select-all is switched on while only the first page is loaded.
        tap(selectAll)

        activity.scrollToEnd()
        // The second page adds the remaining six files.
        waitFor { activity.adapter().data.size == 30 }
        activity.list().scrollToPosition(29)
        idle()
        activity.tapCover(29) // picking one more ends select-all: a delete now takes 25, not the library
        assertEquals("全选", selectAll.text.toString())
        // 25 is the 24 items selected on the first page plus item 29 picked afterwards.
        assertEquals(25, activity.adapter().getSelectedItems().size)
        tap(selectAll)
        tap(selectAll) // select-all on, then off: no picks left
        activity.list().scrollToPosition(0)
        idle()
        activity.tapCover(0)
        // Exporting must not make the list load a page again.
        tap(activity.findViewById(R.id.tvExport))
        waitFor { ShadowDialog.getLatestDialog() is MsgDialog }
        // The extra 500 ms lets any delayed load run before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(30, activity.adapter().data.size) // no page listed twice

        val filter = activity.findViewById<TextView>(R.id.tvFilterTime)
        tap(filter)
        val popup = shadowOf(App.getInstance()).latestPopupWindow
        val items = popup.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // The popup's list is laid out by hand so that its view holders exist.
        items.layout(0, 0, 480, 800)
        // Item 1 sets the filter whose label is checked below; files from img_20 on are ten days
        // old, so 20 remain.
        tap(items.findViewHolderForAdapterPosition(1)!!.itemView)
        waitFor { activity.adapter().data.size == 20 }
        assertEquals("七天内", filter.text.toString())
        assertFalse(popup.isShowing)
    }

    @Test
    fun withoutPermissionTheEmptyViewAsksAndScansOnceGranted() {
        images(2)
        val activity = open()
        // Without access the adapter's empty view shows this tip, and its parent is the tappable
        // area.
        val tips = activity.adapter().emptyLayout!!.findViewById<TextView>(R.id.tvTips)
        assertEquals("需要申请存储权限，实现扫描图片功能\n点击获取权限", tips.text.toString())
        assertEquals(0, activity.adapter().data.size)

        tap(tips.parent as View)
        // Confirming the alert starts the all-files-access settings page for a result.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.action)
        grant()
        // Once granted, returning RESULT_OK makes the screen scan; the empty view's text switches
        // to its no-images wording even though the two images now fill the list.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        waitFor { activity.adapter().data.size == 2 }
        assertEquals("未扫描到任何图片文件", tips.text.toString())
    }
}
