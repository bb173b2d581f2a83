/*
 * Shows a non-cancelable tip dialog with a close icon and an unlock image. Both dismiss the
 * dialog, but only the unlock image calls the event callback, which receives this dialog.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Checkable
import android.widget.ImageView
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

class ScanImageTipsDialog constructor(
    context: Context,
    event: (ScanImageTipsDialog) -> Unit,
) : Dialog(context, R.style.centerDialog) {
    init {
        setContentView(R.layout.dialog_scan_image_tips)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.ivClose).apply {
            setOnClickListener {
                // ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Closing only dismisses the dialog and never calls the event callback.
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    dismiss()
                }
            }
        }

        findViewById<ImageView>(R.id.tvUnlock).apply {
            setOnClickListener {
                // ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    dismiss()
                    // The dialog is passed explicitly because this inside apply refers to the
                    // ImageView.
                    event.invoke(this@ScanImageTipsDialog)
                }
            }
        }

    }
}
