package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

/**
 * 返回按钮点击监听器
 * 负责处理标题栏返回按钮的点击事件，结束当前 Activity
 */
internal class BackClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val activity: SizeActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // A click passes if more than intervalMs have elapsed since the last recorded click on
        // target. A Checkable target always passes.
        if (currentTime - target.getLastClickTime() > intervalMs || target is Checkable) {
            target.setLastClickTime(currentTime)
            val button = target as QMUIAlphaImageButton
            activity.finish()
        }
    }
}
