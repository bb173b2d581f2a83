/*
 * Drives the sign-in, user-centre, account and VIP screens end to end under Robolectric, against a
 * StubServer that each test starts, points ServerSettings at and stops afterwards. Taps go through
 * a helper that waits out the click guard and then drains the main looper. A screen opened by an
 * activity is followed by taking that activity's next recorded start and building the target from
 * its intent. A test either signs in through the login screen or seeds the same user on the server
 * and in VipManager. It then checks the stored login or VIP state and which screen opens next.
 */
package com.welvetix.aipfuj.hzun.loginAndVip

import android.app.Activity
import com.welvetix.aipfuj.hzun.idleUntil
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.welvetix.aipfuj.hzun.MainActivity
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.loginAndVip.model.UserModel
import com.welvetix.aipfuj.hzun.loginAndVip.ui.ChangePasswordActivity
import com.welvetix.aipfuj.hzun.loginAndVip.ui.LoginIndexActivity
import com.welvetix.aipfuj.hzun.loginAndVip.ui.MineFragment
import com.welvetix.aipfuj.hzun.loginAndVip.ui.UserActivity
import com.welvetix.aipfuj.hzun.loginAndVip.ui.VipCenterActivity
import com.welvetix.aipfuj.hzun.manager.AppManager
import com.welvetix.aipfuj.hzun.net.ServerSettings
import com.welvetix.aipfuj.hzun.vip.VipManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginAndVipTest {
    private lateinit var server: StubServer
    /**
     * Every test asserts the login or VIP state read through this manager.
     */
    private val vip = VipManager.getInstance()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        // For the rest of the test, the app's network calls go to this server's url.
        ServerSettings.useServer(server.url())
        // Logging out here makes each test begin signed out unless it calls signedIn.
        vip.logout()
    }

    @After
    fun stopServer() = server.stop()

    /** Taps a button behind the app-wide 500 ms fast-click guard. */
    private fun Activity.tap(id: Int) {
        // 510 ms clears the 500 ms window by 10 ms even when the previous tap came just before, so
        // the guard does not swallow this click.
        Thread.sleep(510)
        findViewById<View>(id).performClick()
        // Runs the work the click posted to the main looper, so started activities and dialogs
        // exist before the test checks them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private inline fun <reified T : Activity> next(from: Activity): T {
        // Takes and removes a recorded activity start from this shadow. When nothing was started
        // this is null, and the next line throws.
        val intent = shadowOf(from).nextStartedActivity
        // Fails unless the recorded start targets T, which also checks that the app chose the
        // right screen.
        assertEquals(T::class.java.name, intent.component?.className)
        // Building T from the recorded intent passes its extras along, and setup runs it up to
        // resumed.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Expects from to have just launched the login screen. It returns that screen so the caller
     * can tell success (finishing) from failure (still open).
     */
    private fun login(from: Activity, username: String, password: String): LoginIndexActivity {
        val login = next<LoginIndexActivity>(from)
        login.findViewById<EditText>(R.id.etUsername).setText(username)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.tap(R.id.tvLogin)
        // Waiting on either outcome keeps the wrong-password case from hanging on isFinishing.
        idleUntil { login.isFinishing || ShadowDialog.getLatestDialog() is QMUITipDialog } // signed in, or the error tip
        return login
    }

    /**
     * Seeds a signed-in session without the login screen: the server learns the account and
     * VipManager stores a matching user under the same id, so a name x gives the id u-x on both
     * sides.
     */
    private fun signedIn(username: String, password: String) {
        server.addUser("u-$username", username, password)
        vip.saveUser(UserModel().apply { userId = "u-$username"; loginType = "1"; this.username = username; this.password = password })
    }

    @Test
    fun loginFromTheMinePageShowsTheUserInTheUserCentreAndLogoutClearsIt() {
        // setup drives MainActivity to resumed so its tabs can be tapped.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.tvTabMine)
        // While signed out, the user row opens the login screen, which login then takes from
        // main's recorded starts.
        main.tap(R.id.llUser)
        assertTrue(login(main, "alice", "pw1").isFinishing)
        assertTrue(vip.isLogin())
        assertNull(shadowOf(main).peekNextStartedActivity()) // start(ctx, false): no VIP centre after login

        // Now that the user is signed in, the same row opens the user centre instead.
        main.tap(R.id.llUser)
        val user = next<UserActivity>(main)
        assertEquals("alice", user.text(R.id.username))
        // The account was just created on the server with no VIP, which is what the state label
        // must show.
        assertEquals("未开通会员", user.text(R.id.vipState))
        user.tap(R.id.loginOut)
        assertFalse(vip.isLogin())
        assertTrue(user.isFinishing)
    }

    @Test
    fun loginWithAWrongPasswordStaysSignedOutAndDefaultStartOpensTheVipCentre() {
        server.addUser("u1", "bob", "right")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Launched without the flag, so a successful login goes on to the VIP centre, unlike the
        // Mine page path in the test above.
        LoginIndexActivity.start(main)
        val wrong = login(main, "bob", "wrong")
        // A rejected login leaves the login screen open and stores no user.
        assertFalse(wrong.isFinishing)
        assertFalse(vip.isLogin())

        LoginIndexActivity.start(main)
        val right = login(main, "bob", "right")
        assertTrue(vip.isLogin())
        // Here the VIP centre is started by the login screen itself, not by main.
        next<VipCenterActivity>(right)
    }

    @Test
    fun deleteAccountThroughTheBackendSignsOut() {
        signedIn("carol", "pw")
        // Built directly, because signedIn has already stored the user.
        val user = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        user.tap(R.id.delAccount)
        val dialog = ShadowDialog.getLatestDialog()
        // Depth-first search of the dialog's view tree for the first TextView labelled 注销. It
        // gives null when nothing matches, and the !! below then throws.
        fun find(v: View): View? = if (v is TextView && v.text == "注销") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.performClick()
        // Deletion goes through the server, so the test waits for the screen to close.
        idleUntil { user.isFinishing }
        assertFalse(vip.isLogin())
        assertTrue(user.isFinishing)
    }

    @Test
    fun changePasswordUpdatesTheStoredUser() {
        signedIn("dave", "old")
        val user = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        user.tap(R.id.changePassword)
        val change = next<ChangePasswordActivity>(user)
        change.findViewById<EditText>(R.id.etOldPassword).setText("old")
        change.findViewById<EditText>(R.id.etNewPassword).setText("new")
        change.tap(R.id.tvSure)
        idleUntil { change.isFinishing }
        // The locally stored user, not only the server, must carry the new password.
        assertEquals("new", vip.getUser().password)
    }

    @Test
    fun aPurchaseAttemptInTheVipCentreLeavesTheUserWithoutVip() {
        signedIn("erin", "pw")
        val user = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        user.tap(R.id.continueVip)
        val centre = next<VipCenterActivity>(user)
        val goods = centre.findViewById<ViewGroup>(R.id.llGoods)
        // The goods rows arrive from the server, so the test waits until all three exist.
        idleUntil { goods.childCount == 3 }
        assertTrue(goods.getChildAt(1).isSelected) // the backend's default choice
        // Picking the first row moves the choice off the default before paying.
        goods.getChildAt(0).performClick()
        centre.tap(R.id.tvPay)
        // Taps the wxpay option in the dialog that tvPay opened. Nothing afterwards completes a
        // payment, so VIP stays off.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wxpay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(vip.isVip())
        assertFalse(centre.isFinishing)
        // RESULT_CANCELED is an Activity's result code until setResult changes it, so this shows
        // the centre never set any other result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(centre).resultCode)
    }

    @Test
    fun backToMainThenSetOpenVipOpensTheVipCentreOnce() {
        signedIn("frank", "pw")
        // Kept as a controller rather than an activity, so it can be paused and resumed below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val above = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        // Runs with UserActivity above main: that activity must finish while main stays.
        AppManager.getInstance().backToMain()
        // Set after backToMain, so the next resume of main is what acts on it.
        MineFragment.setOpenVip(true)
        assertTrue(above.isFinishing)
        assertFalse(main.get().isFinishing)
        // This pause and resume cycle is what starts the VIP centre from the flag.
        main.pause().resume()
        next<VipCenterActivity>(main.get())
        // A second cycle starts nothing, so the flag is used only once.
        main.pause().resume()
        assertNull(shadowOf(main.get()).nextStartedActivity)
    }
}
