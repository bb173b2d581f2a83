package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.loginAndVip.ui.VipCenterActivity
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** Runs [action] unless [target] was clicked less than [delay] ms before; checkable views are never throttled. */
class VipSaveClickListener(private val target: View, private val delay: Long, private val action: () -> Unit) : View.OnClickListener {
    /**
     * The size page's VIP save button: opens the VIP center once a size is chosen.
     */
    internal constructor(target: View, delay: Long, activity: SizeActivity) : this(target, delay, {
        // Opens the VIP center only after a size is chosen. This click does not crop or save
        // anything.
        if (activity.idPhoto != null) {
            VipCenterActivity.start(activity.hostContext)
        } else {
            activity.showTopTip(activity.findViewById<QMUITopBarLayout>(R.id.topBar), "请先设置裁剪规格")
        }
    })

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // With delay 200, a click 150 ms after the last one is dropped and one 201 ms after runs.
        // Checkable targets always run.
        if (currentTime - target.getLastClickTime() > delay || target is Checkable) {
            target.setLastClickTime(currentTime)
            action()
        }
    }
}
