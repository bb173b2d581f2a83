/*
 * Shows each of the app's small dialogs on a plain AppCompatActivity, taps their buttons and
 * records what the callbacks report. Every tap uses a newly built dialog, and the results are
 * gathered in lists so that both the values and their order are checked.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.welvetix.aipfuj.hzun.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogEventsTest {
    /**
     * One set-up activity per test instance hosts every dialog.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Clicks the view with this id inside the dialog's own content.
     */
    private fun android.app.Dialog.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun msgDialogReportsNegativeAsZeroAndPositiveAsOne() {
        val events = mutableListOf<Int>()
        MsgDialog(activity, "删除？", event = { events += it }).apply { show(); click(R.id.tvNegative) }
        val positive = MsgDialog(activity, "删除？", showNegative = false, event = { events += it })
        positive.show()
        // showNegative = false hides the negative button entirely.
        assertEquals(View.GONE, positive.findViewById<View>(R.id.tvNegative).visibility)
        positive.click(R.id.tvPositive)
        assertEquals(listOf(0, 1), events)
        // Tapping positive also dismisses the dialog.
        assertFalse(positive.isShowing)
    }

    @Test
    fun commonTipsDialogCallsTheTappedSideThenCloses() {
        val events = mutableListOf<String>()
        val listener = object : CommonTipsDialog.TipListener {
            override fun doRightEvent(dialog: CommonTipsDialog) { events += "right" }
            override fun doLeftEvent(dialog: CommonTipsDialog) { events += "left" }
        }
        val left = CommonTipsDialog(activity, content = "确认删除？", mListener = listener).apply { show() }
        left.click(R.id.tvLeftBtn)
        val right = CommonTipsDialog(activity, content = "确认删除？", mListener = listener).apply { show() }
        right.click(R.id.tvRightBtn)
        assertEquals(listOf("left", "right"), events)
        assertFalse(left.isShowing || right.isShowing)
    }

    @Test
    fun payWayDialogNamesThePayment() {
        val ways = mutableListOf<String>()
        // Each tap must report the payment name string of the button tapped.
        PayWayDialog(activity) { ways += it }.apply { show(); click(R.id.alipay) }
        PayWayDialog(activity) { ways += it }.apply { show(); click(R.id.wxpay) }
        assertEquals(listOf("alipay", "wxpay"), ways)
    }

    @Test
    fun onlyTheUnlockButtonsReportBack() {
        var unlocked = 0
        // Closing with ivClose reports nothing; only tvUnlock raises the count.
        ScanImageTipsDialog(activity) { unlocked++ }.apply { show(); click(R.id.ivClose) }
        ScanImageTipsDialog(activity) { unlocked++ }.apply { show(); click(R.id.tvUnlock) }
        assertEquals(1, unlocked)

        val events = mutableListOf<String>()
        val listener = object : BuyExitTipsDialog.VipTipListener {
            override fun doBuy() { events += "buy" }
            override fun doClose() { events += "close" }
        }
        BuyExitTipsDialog(activity, listener).apply { show(); click(R.id.tvClose) }
        BuyExitTipsDialog(activity, listener).apply { show(); click(R.id.ivBuy) }
        assertEquals(listOf("close", "buy"), events)

        val buy = object : BuyProtocolTipDialog.TipListener {
            override fun doBuy() { events += "agreed" }
        }
        // Cancel reports nothing, so only agreed is added after the earlier events.
        BuyProtocolTipDialog(activity, buy).apply { show(); click(R.id.tvCancel) }
        BuyProtocolTipDialog(activity, buy).apply { show(); click(R.id.tvOpenVip) }
        assertEquals(listOf("close", "buy", "agreed"), events)
    }
}
