/*
 * Keeps the dialog's converted-height label in step with the typed height, converting pixels to
 * millimetres or the reverse according to the unit label and the DPI field's value.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper

/**
 * 高度输入框文本变化监听器
 * 负责在高度输入值变化时，实时计算并更新对应的像素/毫米转换结果
 */
internal class HeightTextWatcher(
    private val input: EditText,
    private val output: TextView,
    private val dpiInput: EditText,
    private val unitLabel: TextView
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val height = MediaPickerHelper.readIntFromText(input)
        // A zero reading clears the converted label rather than showing a converted zero.
        if (height == 0) {
            output.text = ""
        } else {
            val dpi = MediaPickerHelper.readLongFromText(dpiInput, "300")
            // The unit label names the unit of the typed value: "PX" means the input is pixels, so
            // the output is millimetres; anything else converts millimetres to pixels.
            val converted = if (unitLabel.text.toString() == "PX") {
                MediaPickerHelper.pxToMm(height, dpi)
            } else {
                MediaPickerHelper.mmToPx(height, dpi)
            }
            output.text = converted.toString()
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
}
