package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.loginAndVip.ui.VipCenterActivity
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * VIP保存按钮点击监听器
 * 负责处理VIP保存按钮点击，已设置裁剪规格时跳转到VIP中心页面
 */
internal class VipSaveClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val activity: SizeActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - target.getLastClickTime() > intervalMs || target is Checkable) {
            target.setLastClickTime(currentTime)
            val layout = target as ConstraintLayout
            // Opens the VIP center only after a size is chosen. This click does not crop or save
            // anything.
            if (activity.idPhoto != null) {
                VipCenterActivity.start(activity.hostContext)
            } else {
                activity.showTopTip(activity.findViewById<QMUITopBarLayout>(R.id.topBar), "请先设置裁剪规格")
            }
        }
    }
}
