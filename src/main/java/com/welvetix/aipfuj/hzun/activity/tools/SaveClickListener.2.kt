package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 保存按钮点击监听器（免费保存）
 * 负责处理普通保存按钮点击，已设置裁剪规格时触发裁剪保存流程
 */
internal class SaveClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val activity: SizeActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - target.getLastClickTime() > intervalMs || target is Checkable) {
            target.setLastClickTime(currentTime)
            val layout = target as ConstraintLayout
            // Saving requires a chosen size. The default argument means the crop result is saved
            // rather than previewed.
            if (activity.idPhoto != null) {
                activity.cropAndSave()
            } else {
                activity.showTopTip(activity.findViewById<QMUITopBarLayout>(R.id.topBar), "请先设置裁剪规格")
            }
        }
    }
}
