/*
 * Runs one image tool: the "tools" extra chooses the tool, a media picker supplies the image, and
 * Next sends the image to processing. init reads the ToolsModel, sets up the top bar and registers
 * a picker launcher that the upload placeholder and the preview image both use. onMediaPicked
 * stores the picked image and, on the first pick, enables Next. NextClickListener checks the image
 * and the login before processImage runs. processImage checks the aspect ratio, then picks a
 * BaiduApi call by toolsModel.id and passes it baiduCallback, or for id 3 launches
 * StyleTransActivity through mTurnNext. Each click listener applies a 200 ms debounce tracked on
 * its own view.
 */
package com.welvetix.aipfuj.hzun.activity.photo

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.bumptech.glide.Glide
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.ad.AdConfig
import com.welvetix.aipfuj.hzun.baidu.BaiduApi
import com.welvetix.aipfuj.hzun.base.BaseImageProcessActivity
import com.welvetix.aipfuj.hzun.entity.ToolsModel
import com.welvetix.aipfuj.hzun.loginAndVip.ui.LoginIndexActivity
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper
import com.welvetix.aipfuj.hzun.util.ToastUtil
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.math.max
import kotlin.math.min
import org.jetbrains.anko.startActivity

class ImageProcessActivity : BaseImageProcessActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_image_process
    }

    /**
     * Ignored unless the picker reports a selection. A visible placeholder marks the first pick,
     * and only then is Next enabled, the tip shown and the placeholder hidden. On that first pick
     * the strength seek bar is also shown for the "图片去噪恢复" tool. Later picks only replace the
     * image and the preview.
     */
    private fun onMediaPicked(result: MediaPickerResult) {
        if (result.isPicker) {
            image = result.first
            Glide.with(mContext).load(image.path).into(findViewById<ImageView>(R.id.ivImage))
            (findViewById<ImageView>(R.id.ivUploadImg)).let {
                if (it.visibility == View.VISIBLE) {
                    findViewById<QMUIAlphaImageButton>(R.id.qibNext).isEnabled = true
                    (findViewById<TextView>(R.id.tvImageTip)).let {
                        it.visibility = View.VISIBLE
                    }
                    it.visibility = View.GONE
                    if (toolsModel.title == "图片去噪恢复") {
                        findViewById<LinearLayout>(R.id.llSeekBar).visibility = View.VISIBLE
                    }
                }
            }

        }
    }

    /**
     * The ratio is the long side over the short side. 4000x900 gives 4.44 and is rejected, while
     * 4000x1000 gives exactly 4 and passes. The "无损放大" tool skips this check.
     */
    private fun processImage() {
        if (max(image.width, image.height).toFloat() / min(
                image.width, image.height
            ) > 4F &&
            toolsModel.title != "无损放大"
        ) {
            ToastUtil.showWarning("请选择长宽比4：1以内的图片")
            return
        }
        // The flag is false for the "图片滤镜" and "照片修复" titles and true for every other title; the
        // flag is chosen by title, while the call below is chosen by id.
        showLoadingDialog(!arrayOf("图片滤镜", "照片修复").contains(toolsModel.title))
        // An id outside 1 to 6 matches no branch, so no request is started.
        when (toolsModel.id) {
            1 -> {
                BaiduApi.imageDefinitionEnhance(image.path, baiduCallback)
            }

            2 -> {
                BaiduApi.colourize(image.path, baiduCallback)
            }

            // Id 3 makes no BaiduApi call. It hands the image to StyleTransActivity through
            // mTurnNext instead.
            3 -> {
                mTurnNext.launch(
                    StyleTransActivity.createIntent(
                        mContext,
                        toolsModel,
                        image
                    )
                )
            }

            4 -> {
                BaiduApi.stretchRestore(image.path, baiduCallback)
            }

            // The strength comes from the seek bar, which onMediaPicked only shows for "图片去噪恢复".
            5 -> {
                BaiduApi.denoise(
                    image.path,
                    (findViewById<SeekBar>(R.id.seekBar)).progress,
                    baiduCallback
                )
            }

            6 -> {
                BaiduApi.colorEnhance(image.path, baiduCallback)
            }
        }
    }

    /**
     * Tapping the preview reopens the picker so a new image can replace the current one. The
     * launcher's type is erased and cast back so that launch accepts the picker parameter.
     */
    class ImageClickListener(
        private val target: View,
        private val launcher: ActivityResultLauncher<*>
    ) : View.OnClickListener {

        private val interval: Long = 200
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now.minus(target.getLastClickTime()) > interval || target is Checkable) {
                target.setLastClickTime(now)
                @Suppress("UNCHECKED_CAST")
                val pickerLauncher = launcher as ActivityResultLauncher<Any?>
                pickerLauncher.launch(MediaPickerHelper.buildPickerParameter())
            }
        }
    }

    /**
     * Launches the same picker as ImageClickListener, from the upload placeholder that shows
     * before any image is picked.
     */
    class UploadClickListener(
        private val target: View,
        private val launcher: ActivityResultLauncher<*>
    ) : View.OnClickListener {

        private val interval: Long = 200
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now.minus(target.getLastClickTime()) > interval || target is Checkable) {
                target.setLastClickTime(now)
                @Suppress("UNCHECKED_CAST")
                val pickerLauncher = launcher as ActivityResultLauncher<Any?>
                pickerLauncher.launch(MediaPickerHelper.buildPickerParameter())
            }
        }
    }

    /**
     * Only shows a success toast; nothing else is sent or changed.
     */
    class ReportClickListener(private val target: View) : View.OnClickListener {
        private val interval: Long = 200
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now.minus(target.getLastClickTime()) > interval || target is Checkable) {
                target.setLastClickTime(now)
                ToastUtil.showSuccess("举报成功")
            }
        }
    }

    /**
     * Stops with a warning while the image is missing. A user who is not logged in is sent to
     * LoginIndexActivity instead, so processImage runs only for a logged-in user who has an image.
     */
    inner class NextClickListener(
        private val target: View,
        private val activity: ImageProcessActivity
    ) : View.OnClickListener {
        private val interval: Long = 200
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now.minus(target.getLastClickTime()) > interval || target is Checkable) {
                target.setLastClickTime(now)
                if (activity.isImageMissing()) {
                    ToastUtil.showWarning("图片异常")
                    return
                }
                if (VipManager.getInstance().isLogin()) {
                    activity.processImage()
                } else {
                    LoginIndexActivity.start(activity.mContext)
                }
            }
        }

    }

    /**
     * Closes the screen from the top bar back button, behind the same debounce.
     */
    class TopBarBackClickListener(
        private val target: View,
        private val activity: ImageProcessActivity
    ) : View.OnClickListener {

        private val interval: Long = 200
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now.minus(target.getLastClickTime()) > interval || target is Checkable) {
                target.setLastClickTime(now)
                activity.finish()
            }
        }
    }

    /**
     * A missing "tools" extra finishes the activity at once; a non-null value of another type
     * leaves toolsModel unassigned here.
     */
    override fun init() {
        @Suppress("DEPRECATION")
        (intent.getSerializableExtra("tools")).let {
            if (it == null) {
                finish()
                return
            }
            if (it is ToolsModel) {
                toolsModel = it
            }
        }
        (findViewById<QMUITopBarLayout>(R.id.topBar)).apply {
            this.setTitle(toolsModel.title)
            this.addLeftBackImageButton().let {
                it.setOnClickListener(TopBarBackClickListener(it, this@ImageProcessActivity))
            }
            // The report button is added only when ads are on and the tool title is "老照片修复".
            if (AdConfig.isShowAd() && TextUtils.equals(
                    toolsModel.title,
                    "老照片修复"
                )
            ) {
                this.addRightTextButton(
                    "举报", R.id.topbar_right_btn
                ).let {
                    it.setOnClickListener(ReportClickListener(it))
                }
            }
        }

        findViewById<TextView>(R.id.tvTip).let {
            it.text = toolsModel.tip
        }
        // Next stays disabled until onMediaPicked handles the first picked image.
        findViewById<QMUIAlphaImageButton>(R.id.qibNext).isEnabled = false

        // registerForActivityResult must be called before the activity reaches STARTED. One
        // launcher serves both image views, and every result goes to onMediaPicked.
        val launcher = registerForActivityResult(MediaPickerContract()) {
            onMediaPicked(it)
        }

        findViewById<ImageView>(R.id.ivUploadImg).let {
            it.setOnClickListener(UploadClickListener(it, launcher))
        }
        findViewById<ImageView>(R.id.ivImage).let {
            it.setOnClickListener(ImageClickListener(it, launcher))
        }
        initCallbacks()

        findViewById<QMUIAlphaImageButton>(R.id.qibNext).let {
            it.setOnClickListener(NextClickListener(it, this))
        }


    }

    companion object {
        /**
         * A null context does nothing; the model is passed under the "tools" key that init reads
         * back.
         */
        fun start(context: Context?, tools: ToolsModel) {
            context?.let {
                it.startActivity<ImageProcessActivity>("tools" to tools)
            }
        }
    }

}
