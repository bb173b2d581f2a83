/*
 * Confirms the custom-size dialog. It reads and validates the dialog's fields through the activity
 * and, on success, closes the dialog, makes the entered size the active spec and redraws the crop
 * guides.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

/**
 * 尺寸选择确认按钮点击监听器
 * 负责验证用户输入的自定义尺寸参数并应用到裁剪区域
 */
internal class SizeSelectClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val activity: SizeActivity,
    private val dialogView: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - target.getLastClickTime() > intervalMs || target is Checkable) {
            target.setLastClickTime(currentTime)
            val size = activity.readSizeFromDialog(dialogView)
            // Null means validation failed and a toast has already been shown, so the dialog stays
            // open for correction.
            if (size != null) {
                activity.customDialog!!.dismiss()
                activity.idPhoto = size
                activity.updateGuideOverlay()
                // Position 0 of the type list is the custom-size entry. Setting the size list to
                // -1 clears its highlight, since the spec no longer comes from that list.
                activity.typeAdapter.setCheckPosition(0)
                activity.sizeAdapter.setCheckPosition(-1)
            }
        }
    }
}
