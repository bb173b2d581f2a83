/*
 * Switches the custom-size dialog between pixel and millimetre entry. It flips both unit labels,
 * then copies each converted value into its input; those setText calls fire the width and height
 * watchers, which recompute the converted labels in the new direction.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

/**
 * 单位切换点击监听器
 * 负责切换PX/MM单位，并同步更新宽度和高度输入框的内容
 */
internal class UnitToggleClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val unitLabel: TextView,
    private val otherUnitLabel: TextView,
    private val widthInput: EditText,
    private val widthConverted: TextView,
    private val heightInput: EditText,
    private val heightConverted: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - target.getLastClickTime() > intervalMs || target is Checkable) {
            target.setLastClickTime(currentTime)
            // The labels change before the inputs, so the watchers fired below already read the
            // new unit.
            if (unitLabel.text.toString() == "PX") {
                unitLabel.setText("MM")
                otherUnitLabel.setText("PX")
            } else {
                unitLabel.setText("PX")
                otherUnitLabel.setText("MM")
            }
            // Each input takes its own converted value. A 600 px width thus becomes its millimetre
            // equivalent, and its watcher then shows pixels again. Width and height are handled
            // independently, so the order between them does not matter.
            widthInput.setText(widthConverted.text)
            heightInput.setText(heightConverted.text)
        }
    }
}
