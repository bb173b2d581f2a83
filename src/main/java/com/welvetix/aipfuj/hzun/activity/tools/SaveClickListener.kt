package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** Runs [action] unless [target] was clicked less than [delay] ms before; checkable views are never throttled. */
class SaveClickListener(private val target: View, private val delay: Long, private val action: () -> Unit) : View.OnClickListener {
    /**
     * The size page's free save button: crops and saves once a size is chosen.
     */
    internal constructor(target: View, delay: Long, activity: SizeActivity) : this(target, delay, {
        // Saving requires a chosen size. The default argument means the crop result is saved
        // rather than previewed.
        if (activity.idPhoto != null) {
            activity.cropAndSave()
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
