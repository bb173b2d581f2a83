/*
 * Launches a picture picker limited to 2 to 9 images. The picked files are decoded in the order
 * they were picked and passed to GifSaver as frames with a 500 ms delay. The saved GIF is then
 * loaded into the image view, and its path is shown in a tip.
 */
package com.norroro.pint.activty

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.model.MediaPickerResult
import com.quexin.pickmedialib.param.MediaPickerParameter
import com.quexin.pickmedialib.result.contract.MediaPickerContract
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.util.gif.GifSaver

/**
 * GIF制作：选2到9张图片，按顺序每帧0.5秒做成动图存到相册
 */
class Img2GifActivity : BaseActivity() {
    /**
     * Registered as a field initializer so the contract exists before the activity is started,
     * which registerForActivityResult requires.
     */
    private val picker = registerForActivityResult(MediaPickerContract()) { onPicked(it) }

    override fun getLayoutId(): Int = R.layout.activity_image_result

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle("GIF制作")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.tvAction).run {
            text = "选择图片生成GIF"
            setOnClickListener { picker.launch(MediaPickerParameter().picture().min(2).max(9)) }
        }
    }

    private fun onPicked(result: MediaPickerResult) {
        // A cancelled or failed pick returns with nothing changed on screen.
        if (!result.isSuccess) return
        val path = GifSaver.save(*result.resultData.map { BitmapFactory.decodeFile(it.path) }.toTypedArray(), delayMs = 500)
        // An empty path from GifSaver marks a failed save.
        if (path.isEmpty()) {
            showErrorTip("GIF生成失败")
        } else {
            Glide.with(this).load(path).into(findViewById<ImageView>(R.id.ivImage))
            showTip(findViewById(R.id.tvAction), "已保存到$path")
        }
    }
}
