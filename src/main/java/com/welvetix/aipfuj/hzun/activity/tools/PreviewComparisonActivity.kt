/*
 * Shows an original image and a converted one side by side, each scaled to screen width and
 * labelled with pixel and file size, and lets the user save or upgrade. Launcher.createIntent
 * supplies both paths as extras; init reads them, attaches the back, save and VIP listener classes
 * from this package, and starts both Glide loads. The visibility of tvHasWatermark is shared
 * state: onResume hides it for VIP users, and the save listener reads it to choose between a
 * watermarked save and an unchanged copy of newPath.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.util.FileUtils
import com.welvetix.aipfuj.hzun.util.gif.GifSaver
import com.welvetix.aipfuj.hzun.view.WatermarkTransformation
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

@SuppressLint("SetTextI18n")
class PreviewComparisonActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_preview_comparison

    /**
     * Source image path; if it is still empty after init reads the extras, the screen finishes at
     * once.
     */
    private var path = ""
    /**
     * Converted image path shown on the right; saveImage uses its extension to pick the output
     * format.
     */
    internal var newPath = ""
    /**
     * When true, the watermarked save goes through saveImage instead of watermarking newPath
     * directly.
     */
    internal var editFormat = false

    /**
     * Gives the listener classes in this package the context they need for dialogs and for
     * starting activities.
     */
    internal val pageContext: Context
        get() = mContext

    override fun init() {
        // A missing extra keeps the empty default instead of null, so the check below covers both
        // absent and empty values.
        path = intent.getStringExtra("path") ?: path
        newPath = intent.getStringExtra("new_path") ?: newPath
        if (path.isEmpty() || newPath.isEmpty()) {
            finish()
            return
        }

        editFormat = intent.getBooleanExtra("edit_format", false)

        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("预览")
        topBar.addLeftBackImageButton()
            .let { it.setOnClickListener(PreviewBackClickListener(it, 200, this)) }

        loadPreviews()
        initSave()
    }

    private fun initSave() {
        findViewById<ConstraintLayout>(R.id.clBtnSave).run {
            setOnClickListener(PreviewSaveClickListener(this, 200, this@PreviewComparisonActivity))
        }
        findViewById<ConstraintLayout>(R.id.clBtnSaveVip).run {
            setOnClickListener(PreviewVipClickListener(this, 200, this@PreviewComparisonActivity))
        }
    }

    /**
     * Runs on every resume, including the return from VipCenterActivity. Hiding tvHasWatermark
     * inside the branch makes it fire at most once.
     */
    override fun onResume() {
        super.onResume()
        if (newPath.isNotEmpty() && findViewById<TextView>(R.id.tvHasWatermark).visibility == View.VISIBLE && VipManager.getInstance().isVip()) {
            findViewById<TextView>(R.id.tvHasWatermark).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clBtnSaveVip).visibility = View.GONE
            // This reload has no WatermarkTransformation and leaves tvAfterSize as loadPreviews
            // set it.
            Glide.with(mContext)
                .asBitmap()
                .load(newPath)
                .override(QMUIDisplayHelper.getScreenWidth(mContext))
                .into(findViewById<ImageView>(R.id.ivAfter))
        }
    }

    private fun loadPreviews() {

        // img before

        Glide.with(mContext)
            .asBitmap()
            .load(path)
            .override(QMUIDisplayHelper.getScreenWidth(mContext))
            .into(object : CustomTarget<Bitmap>() {
                // Width and height come from the bitmap Glide returns after the screen-width
                // override, so they can differ from the file's own pixels; the size text is read
                // from the file at path.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<ImageView>(R.id.ivBefore).setImageBitmap(resource)
                    findViewById<TextView>(R.id.tvBeforeSize).text =
                        resource.run { "${width}x${height}px   ${FileUtils.getFileSizeToS(path)}" }
                }

                // The bitmap was handed straight to the ImageView and this target keeps no
                // reference, so there is nothing to release.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        // img after

        Glide.with(mContext)
            .asBitmap()
            .load(newPath)
            .transform(WatermarkTransformation())
            .override(QMUIDisplayHelper.getScreenWidth(mContext))
            .into(object : CustomTarget<Bitmap>() {
                // The right image carries WatermarkTransformation until onResume reloads it for a
                // VIP user.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<ImageView>(R.id.ivAfter).setImageBitmap(resource)
                    findViewById<TextView>(R.id.tvAfterSize).text =
                        resource.run { "${width}x${height}px   ${FileUtils.getFileSizeToS(newPath)}" }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    // Saves the original image in the format given by the extension of the new path.
    internal fun saveImage() {
        // The bitmap is decoded from path, not newPath, and each branch watermarks it before
        // writing. Only the ending of newPath is checked, case-insensitively and in the listed
        // order, so a path ending in "jpg" matches no branch and falls to saveToAlbum.
        BitmapUtils.decodeBitmap(path).run {
            when {
                newPath.endsWith("gif", ignoreCase = true) -> {
                    GifSaver.save(BitmapUtils.addWatermark(this))
                }
                newPath.endsWith("bmp", ignoreCase = true) -> {
                    BitmapUtils.saveBmp(BitmapUtils.addWatermark(this))
                }
                newPath.endsWith("webp", ignoreCase = true) -> {
                    BitmapUtils.saveWebp(BitmapUtils.addWatermark(this))
                }
                newPath.endsWith("png", ignoreCase = true) -> {
                    BitmapUtils.savePng(BitmapUtils.addWatermark(this))
                }
                newPath.endsWith("jpeg", ignoreCase = true) -> {
                    // Only the JPEG branch passes an explicit directory and a generated ".jpg"
                    // name.
                    BitmapUtils.saveJpeg(BitmapUtils.addWatermark(this), App.getContext().getSavePath(), FileUtils.createFileName(".jpg"))
                }
                else -> {
                    BitmapUtils.saveToAlbum(BitmapUtils.addWatermark(this))
                }
            }
        }
    }

    /**
     * createIntent writes the same keys that init reads, and its editFormat default matches init's
     * fallback of false.
     */
    companion object Launcher {
        fun createIntent(context: Context, path: String, newPath: String, editFormat: Boolean = false): Intent {
            return Intent(context, PreviewComparisonActivity::class.java).apply {
                putExtra("path", path)
                putExtra("new_path", newPath)
                putExtra("edit_format", editFormat)
            }
        }
    }
}
