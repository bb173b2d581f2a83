/*
 * Completes a save on the UI thread: hides the loading dialog, shows a toast, returns RESULT_OK to
 * the caller and closes the preview.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.app.Activity
import android.widget.Toast
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog

internal class SaveDoneRunnable(
    private val dialog: LoadingDialog,
    private val activity: PreviewComparisonActivity
) : Runnable {

    override fun run() {
        dialog.dismiss()
        Toast.makeText(activity, "已成功保存到手机", Toast.LENGTH_SHORT).show()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
