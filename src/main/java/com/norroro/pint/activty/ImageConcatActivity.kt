/*
 * Reads the picked images from the "models" extra and decodes each from its path. It scales each
 * image to the first one's width, keeping its aspect ratio, and draws them one below another on a
 * single ARGB bitmap. That bitmap is shown on screen and can be saved to the album from the action
 * button.
 */
package com.norroro.pint.activty

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.widget.ImageView
import android.widget.TextView
import com.doris.media.picker.model.MediaModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.util.BitmapUtils

/**
 * 图片拼接："models"中的图片缩放到第一张的宽度后自上而下拼成一张，可保存到相册
 */
class ImageConcatActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_image_result

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle("图片拼接")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        val images = getExtra<ArrayList<MediaModel>>("models").orEmpty().map { BitmapFactory.decodeFile(it.path) }
        val width = images[0].width
        // Integer math that truncates. With a first image 1080 wide, a 540x960 image gets
        // 960*1080/540 = 1920 rows, and the bitmap's height is the sum of all rows.
        val heights = images.map { it.height * width / it.width }
        val result = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        var top = 0
        // top walks down the canvas so each image starts where the last one ended. drawBitmap with
        // a null source rect stretches the whole image into its band.
        images.forEachIndexed { i, image ->
            canvas.drawBitmap(image, null, Rect(0, top, width, top + heights[i]), null)
            top += heights[i]
        }
        findViewById<ImageView>(R.id.ivImage).setImageBitmap(result)
        findViewById<TextView>(R.id.tvAction).run {
            text = "保存到相册"
            // The tip shows the path that BitmapUtils.saveToAlbum returns.
            setOnClickListener { showTip(this, "已保存到" + BitmapUtils.saveToAlbum(result)) }
        }
    }
}
