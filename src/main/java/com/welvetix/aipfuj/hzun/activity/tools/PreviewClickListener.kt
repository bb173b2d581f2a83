/*
 * Handles the top bar's preview button. After a throttle check, it starts a preview crop when a
 * size spec has been chosen; otherwise it shows a tip on the top bar asking for one.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 预览按钮点击监听器
 * 负责处理标题栏预览按钮点击，已设置裁剪规格时触发预览对比流程
 */
internal class PreviewClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val activity: SizeActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // A tap within intervalMs of the last accepted tap is ignored unless the view is
        // Checkable. With 200 ms, taps at 1000 and 1150 ms keep only the first, while a tap at
        // 1201 ms is accepted.
        if (currentTime - target.getLastClickTime() > intervalMs || target is Checkable) {
            target.setLastClickTime(currentTime)
            if (activity.idPhoto != null) {
                activity.cropAndSave(true)
            } else {
                activity.showTopTip(activity.findViewById<QMUITopBarLayout>(R.id.topBar), "请先设置裁剪规格")
            }
        }
    }
}
