/*
 * A Glide transformation that copies the loaded bitmap onto a pooled ARGB_8888 bitmap of the same
 * size and draws the watermark over it. The fixed ID feeds both the disk cache key and equality.
 * Glide therefore treats every instance as the same transformation and can reuse cached results.
 */
package com.welvetix.aipfuj.hzun.view

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import java.security.MessageDigest

/**
 * Glide 变换: 在图片上画应用水印 (与 BitmapUtils.addWatermark 保存时加的水印相同), 尺寸不变
 */
class WatermarkTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // outWidth and outHeight are ignored; the result always has the source's size.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        // Copies the source's alpha flag, so an opaque source stays opaque in the pooled bitmap.
        result.setHasAlpha(toTransform.hasAlpha())
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        BitmapUtils.drawWatermark(canvas, width, height)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Only the constant ID goes into the key, so a change to the drawing leaves the keys of
        // already cached images unchanged.
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean = other is WatermarkTransformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.welvetix.aipfuj.hzun.view.WatermarkTransformation"
        private val ID_BYTES = ID.toByteArray(CHARSET)
    }
}
