/*
 * Shows the image whose path arrives in the intent with a watermark and, once the pay or VIP flow
 * inherited from BasePaySaveActivity allows it, saves a copy of that file into the app's save
 * directory. setupViews reads the extras, closes the screen if the path is missing, builds the top
 * bar, loads the image, binds the two VIP views and then runs initVip before
 * checkVipAndShow(false). saveImage does the file work on a background thread and posts the
 * dialog, toast, result and finish back to the UI thread. createIntent writes the same "title" and
 * "path" keys that setupViews reads.
 */
package com.welvetix.aipfuj.hzun.activity.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog
import com.welvetix.aipfuj.hzun.loginAndVip.ui.BasePayActivity
import com.welvetix.aipfuj.hzun.util.FileUtils
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.welvetix.aipfuj.hzun.view.SavePayView
import com.welvetix.aipfuj.hzun.view.SaveVipView
import com.welvetix.aipfuj.hzun.view.WatermarkTransformation
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread

class PreviewSaveActivity : BasePaySaveActivity() {
    /**
     * Set only after the non-empty check in setupViews, so every later method sees a real path.
     */
    private lateinit var mPath: String

    override val pageType: Int
        get() = BasePayActivity.PageTypeEnum.PAGE_TYPE_SAVE.type

    override val topBarView: View
        get() = findViewById<QMUITopBarLayout>(R.id.topBar)

    override fun getLayoutId(): Int = R.layout.activity_preview_save

    override fun setupViews() {
        val pathExtra = intent.getStringExtra("path")
        // A null or empty path closes the screen before any view is bound or the VIP check runs.
        if (pathExtra.isNullOrEmpty()) {
            finish()
            return
        }
        mPath = pathExtra

        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(intent.getStringExtra("title"))
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(DebounceClickListener(backButton, 200, this))
        Glide.with(mContext)
            .load(mPath)
            .transform(WatermarkTransformation())
            .into(findViewById<ImageView>(R.id.ivImage))
        bindViews(findViewById<SaveVipView>(R.id.saveVipInfo), findViewById<SavePayView>(R.id.saveVipPay))
        initVip()
        // load() runs only when checkVipAndShow(false) returns false; the meaning of that result
        // comes from the base class.
        if (!checkVipAndShow(false)) {
            load()
        }
    }

    private class DebounceClickListener internal constructor(
        private val targetView: View,
        private val interval: Long,
        private val activity: PreviewSaveActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            // A click counts only if more than interval ms have passed since the last recorded
            // one, or always if the view is Checkable; with interval 200 and a last click at 1000,
            // a click at 1150 is ignored and one at 1250 closes the screen.
            if (now - targetView.getLastClickTime() > interval || targetView is Checkable) {
                targetView.setLastClickTime(now)
                activity.finish()
            }
        }
    }

    override fun saveImage() {
        val loading = LoadingDialog(mContext, "正在保存···")
        loading.show()
        thread {
            // The new file name keeps the suffix taken from mPath, so the copy's extension follows
            // the source file.
            val savePath =
                App.getInstance().getSavePath() + "/" + FileUtils.createFileName(FileUtils.getFileSuffixByPath(mPath, true))
            FileUtils.copyFile(mPath, savePath)
            MediaUtils.v(mContext, savePath)
            // View, dialog and toast calls must run on the main thread, so they are posted back
            // from the worker thread.
            runOnUiThread {
                loading.dismiss()
                Toast.makeText(this, "已成功保存到手机", Toast.LENGTH_SHORT).show()
                // RESULT_OK tells a caller that started this screen for a result that the save
                // finished.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        fun createIntent(context: Context, title: String, path: String): Intent {
            val intent = Intent(context, PreviewSaveActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("path", path)
            return intent
        }
    }
}
