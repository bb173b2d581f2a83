/*
 * Saves the previewed image once its button passes the throttle. It shows a loading dialog, does
 * the file work on a background thread, and then posts SaveDoneRunnable to the UI thread to close
 * the dialog and the screen.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.util.FileUtils
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import kotlin.concurrent.thread

internal class PreviewSaveClickListener(
    private val target: View,
    private val delay: Long,
    private val activity: PreviewComparisonActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks within [delay] ms of the last one are ignored, except on checkable views
        val currentTimeMillis = System.currentTimeMillis()
        val canResponse = currentTimeMillis - target.getLastClickTime() > delay || target is Checkable
        if (canResponse) {
            target.setLastClickTime(currentTimeMillis)
            val dialog = LoadingDialog(activity.pageContext, "正在保存中···").apply { show() }
            thread {
                activity.run {
                    // A visible tvHasWatermark means onResume has not unlocked this page. The
                    // saved copy is then watermarked: through saveImage when editFormat is set,
                    // otherwise from newPath.
                    if (findViewById<TextView>(R.id.tvHasWatermark).visibility == View.VISIBLE) {
                        if (editFormat) saveImage()
                        else BitmapUtils.saveToAlbum(BitmapUtils.addWatermark(BitmapUtils.decodeBitmap(newPath)))
                    } else {
                        // Without the label, newPath is copied byte for byte into the save
                        // directory under a new name that keeps newPath's suffix.
                        val path = "${App.getContext().getSavePath()}/${FileUtils.createFileName(FileUtils.getFileSuffixByPath(newPath, true))}"
                        FileUtils.copyFile(newPath, path)
                        MediaUtils.v(pageContext, path)
                    }
                }
                // Posted only after the branch above returns, so the toast and the finish come
                // after the write.
                activity.runOnUiThread(SaveDoneRunnable(dialog, activity))
            }
        }
    }
}
