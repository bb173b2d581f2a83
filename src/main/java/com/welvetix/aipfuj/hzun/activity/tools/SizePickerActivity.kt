/*
 * Lets the user pick one image for size cropping, shows it with its pixel size, and passes it to
 * the next screen. init builds one picker launcher and shares it between the image and
 * change-image listeners, so every pick ends up in onImagePicked, which sets selectedImage. The
 * next-button listener reads selectedImage to decide whether to continue, and the image listener
 * reads it to avoid reopening the picker.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class SizePickerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_size_picker

    /**
     * Null until a pick succeeds. A later pick replaces it, and a cancelled pick leaves it
     * unchanged.
     */
    internal var selectedImage: MediaModel? = null

    internal val pageContext: Context
        get() = mContext

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle("尺寸裁剪")
            addLeftBackImageButton().let { it.setOnClickListener(SizeBackClickListener(it, 200, this@SizePickerActivity)) }
        }

        // registerForActivityResult is only allowed before the activity starts, so the launcher is
        // built during setup and not inside a click.
        val launcher = registerForActivityResult(MediaPickerContract()) {
            onImagePicked(it)
        }
        findViewById<ImageView>(R.id.ivImage).run {
            setOnClickListener(SizeImageClickListener(this, 200, this@SizePickerActivity, launcher))
        }
        findViewById<QMUIAlphaTextView>(R.id.qtvChangeImg).let { it.setOnClickListener(SizeChangeClickListener(it, 200, launcher)) }
        findViewById<QMUIAlphaImageButton>(R.id.qibNext).run {
            setOnClickListener(SizeNextClickListener(this, 200, this@SizePickerActivity))
        }
    }

    private fun onImagePicked(result: MediaPickerResult) {
        // When isPicker is false nothing changes, so the previous image, label and change button
        // stay as they were.
        if (result.isPicker) {
            selectedImage = result.first
            selectedImage!!.run {
                Glide.with(mContext).load(path).into(findViewById<ImageView>(R.id.ivImage))
                findViewById<ImageView>(R.id.ivImage).adjustViewBounds = true
                findViewById<TextView>(R.id.tvImgSize).run {
                    // For a 1080 by 1920 pick the label reads "原图像素：1080x1920px", using the
                    // model's size, not the loaded bitmap's.
                    text = "原图像素：${selectedImage!!.width}x${selectedImage!!.height}px"
                    visibility = View.VISIBLE
                }
                findViewById<QMUIAlphaTextView>(R.id.qtvChangeImg).run {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    companion object Launcher {
        /**
         * A null context starts nothing, because of the safe call.
         */
        fun start(context: Context?) {
            context?.startActivity<SizePickerActivity>()
        }
    }
}
