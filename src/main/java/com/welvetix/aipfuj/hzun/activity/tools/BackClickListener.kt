package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

/** Runs [action] unless [target] was clicked less than [delay] ms before; checkable views are never throttled. */
class BackClickListener(private val target: View, private val delay: Long, private val action: () -> Unit) : View.OnClickListener {
    /** The size page's back button: finishes the SizeActivity. */
    internal constructor(target: View, delay: Long, activity: SizeActivity) : this(target, delay, { activity.finish() })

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
