/*
 * Turns files, base64 text and views into bitmaps, and writes bitmaps out. decode is the shared
 * reader: it samples down to a requested size and rotates by EXIF. The writers go through write,
 * except the dpi and BMP paths, which write bytes themselves. All of them report the absolute path
 * or "" and catch IOException. Album writers pass their result to scan, which skips an empty path,
 * and every JPEG goes through opaque first.
 */
package com.welvetix.aipfuj.hzun.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.os.Build
import android.util.Base64
import android.view.View
import androidx.exifinterface.media.ExifInterface
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * 图片工具: 解码、加水印、按各种格式保存
 *
 * 保存类方法都返回写出的文件路径, 写入失败时返回 ""。保存到相册 (App.getSavePath()) 的方法会通知媒体库。
 * JPEG 不支持透明, 带透明的图片以白色为底写出。
 */
object BitmapUtils {

    /**
     * Default quality for every write except compress, which passes its caller's value.
     */
    private const val QUALITY = 100

    /**
     * 把 view 当前的样子画成图片
     *
     * @param view 已完成布局的 view
     */
    @JvmStatic
    fun getViewBitmap(view: View): Bitmap {
        // createBitmap throws for a zero side, so a view that has not been laid out yet (0×0)
        // gives a blank 1×1 bitmap instead.
        val bitmap = Bitmap.createBitmap(max(view.width, 1), max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 解码本地图片, 按 EXIF 方向摆正, 得到可修改的原尺寸图片
     *
     * @param path 图片路径
     * @throws IOException 无法解码时
     */
    @JvmStatic
    fun decodeBitmap(path: String): Bitmap = decode(path, 0, 0)

    /**
     * 解码 base64 图片 (可带 "data:image/png;base64," 前缀)
     *
     * @param base64 base64 文字
     * @throws IOException 无法解码时
     */
    @JvmStatic
    fun base64ToBitmap(base64: String): Bitmap {
        // substringAfter returns the whole text when "base64," is absent, so bare base64 decodes
        // too.
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        // decodeByteArray returns null for bytes that are not an image, and that becomes an
        // IOException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IOException("base64 is not an image")
    }

    /**
     * 加水印: 返回画上应用名斜向平铺水印的新图片, 原图不变
     *
     * @param bitmap 原图
     */
    @JvmStatic
    fun addWatermark(bitmap: Bitmap): Bitmap {
        // Canvas needs a mutable ARGB_8888 copy to draw on, and the copy leaves the input
        // untouched.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        drawWatermark(Canvas(result), result.width, result.height)
        return result
    }

    /**
     * 在画布上画水印: 应用名半透明白字, 旋转 -30° 错行平铺满整个区域
     */
    internal fun drawWatermark(canvas: Canvas, width: Int, height: Int) {
        val text = App.getContext().getString(R.string.app_name)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            alpha = 120
            // The text size is one twelfth of the shorter side, with a floor of 12px: a 600×800
            // image gets 50px text.
            textSize = max(min(width, height) / 12f, 12f)
            setShadowLayer(2f, 1f, 1f, 0x40000000)
        }
        // Columns are two text widths apart, which leaves a gap as wide as the text, and rows are
        // four text heights apart.
        val stepX = paint.measureText(text) * 2f
        val stepY = paint.textSize * 4f
        // 旋转后仍要铺满, 所以按对角线长度铺
        val diagonal = hypot(width.toFloat(), height.toFloat())
        // A square with the diagonal as its side, centered on the image, contains the image's
        // circumscribed circle, so it covers the image at any rotation. For 600×800 the diagonal
        // is 1000, left is -200 and top is -100.
        val left = (width - diagonal) / 2
        val top = (height - diagonal) / 2
        // save and restore keep the rotation from leaking into the caller's canvas.
        canvas.save()
        canvas.rotate(-30f, width / 2f, height / 2f)
        var row = 0
        var y = top
        // Runs one step past the bottom, so the last row, drawn above its baseline, still reaches
        // the lower edge.
        while (y < top + diagonal + stepY) {
            // Odd rows start half a step to the left, which staggers the pattern like bricks.
            var x = left - (row % 2) * stepX / 2
            while (x < left + diagonal) {
                canvas.drawText(text, x, y, paint)
                x += stepX
            }
            y += stepY
            row++
        }
        canvas.restore()
    }

    /**
     * 保存为 JPEG, 文件名自动生成
     *
     * @param bitmap 图片
     * @param dir    目录
     * @return 文件路径
     */
    @JvmStatic
    fun saveBitmapJPG(bitmap: Bitmap, dir: String): String {
        // No media scan here, unlike saveJpeg.
        return write(bitmap, File(dir, FileUtils.createFileName(".jpg")), Bitmap.CompressFormat.JPEG)
    }

    /**
     * 保存为 PNG (保留透明), 文件名自动生成
     *
     * @param bitmap 图片
     * @param dir    目录
     * @return 文件路径
     */
    @JvmStatic
    fun saveBitmapPNG(bitmap: Bitmap, dir: String): String {
        return write(bitmap, File(dir, FileUtils.createFileName(".png")), Bitmap.CompressFormat.PNG)
    }

    /**
     * 保存为 JPEG, 并在 JFIF 头里写入分辨率 (证件照打印尺寸靠它)
     *
     * @param bitmap 图片
     * @param dpi    每英寸点数, 如 300
     * @param dir    目录
     * @return 文件路径
     */
    @JvmStatic
    fun saveBitmapWithDpi(bitmap: Bitmap, dpi: Long, dir: String): String {
        // Encoded into memory first because the density bytes must be patched before the file is
        // written.
        val bytes = ByteArrayOutputStream()
        opaque(bitmap).compress(Bitmap.CompressFormat.JPEG, QUALITY, bytes)
        val file = File(dir, FileUtils.createFileName(".jpg"))
        return try {
            file.parentFile?.mkdirs()
            // The JFIF density field holds two bytes, so dpi is clamped to 1..65535: 0 becomes 1
            // and 70000 becomes 65535.
            file.writeBytes(setJfifDensity(bytes.toByteArray(), dpi.coerceIn(1, 65535).toInt()))
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 保存为 JPEG 到指定目录和文件名, 并通知媒体库
     *
     * @param bitmap   图片
     * @param dir      目录
     * @param fileName 文件名
     * @return 文件路径
     */
    @JvmStatic
    fun saveJpeg(bitmap: Bitmap, dir: String, fileName: String): String {
        // scan runs only when write returned a path.
        return scan(write(bitmap, File(dir, fileName), Bitmap.CompressFormat.JPEG))
    }

    /**
     * 以 JPEG 保存到相册
     *
     * @param bitmap 图片
     * @return 文件路径
     */
    @JvmStatic
    fun saveToAlbum(bitmap: Bitmap): String {
        return saveJpeg(bitmap, App.getContext().getSavePath(), FileUtils.createFileName(".jpg"))
    }

    /**
     * 以 PNG 保存到相册
     *
     * @param bitmap 图片
     * @return 文件路径
     */
    @JvmStatic
    fun savePng(bitmap: Bitmap): String {
        return scan(write(bitmap, albumFile(".png"), Bitmap.CompressFormat.PNG))
    }

    /**
     * 以 WebP 保存到相册
     *
     * @param bitmap 图片
     * @return 文件路径
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun saveWebp(bitmap: Bitmap): String {
        // Plain WEBP is deprecated from API 30, where WEBP_LOSSY is used instead; both are written
        // at QUALITY.
        val format = if (Build.VERSION.SDK_INT >= 30) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.WEBP
        return scan(write(bitmap, albumFile(".webp"), format))
    }

    /**
     * 以 24 位 BMP 保存到相册 (系统没有 BMP 编码器, 这里直接写文件头和像素)
     *
     * @param bitmap 图片
     * @return 文件路径
     */
    @JvmStatic
    fun saveBmp(bitmap: Bitmap): String {
        val file = albumFile(".bmp")
        return try {
            // use closes the stream even when writeBmp throws, and the IOException then yields "".
            BufferedOutputStream(FileOutputStream(file)).use { writeBmp(bitmap, it) }
            scan(file.absolutePath)
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 压缩: 把图片缩放到指定宽高, 按格式和质量写到目标路径
     *
     * @param srcPath  源图片路径
     * @param destPath 目标路径
     * @param format   格式
     * @param width    目标宽, 不大于 0 时保持原尺寸
     * @param height   目标高, 不大于 0 时保持原尺寸
     * @param quality  质量 0-100 (PNG 忽略)
     * @return 目标路径, 失败时为 ""
     */
    @JvmStatic
    fun compress(
        srcPath: String, destPath: String, format: Bitmap.CompressFormat,
        width: Int, height: Int, quality: Int
    ): String {
        // Any exception, including decode's IOException, returns "" instead of propagating.
        return try {
            val bitmap = decode(srcPath, width, height)
            var w = width
            var h = height
            // When either side is 0 or less, decode also skips sampling, so the image keeps its
            // full decoded size.
            if (w <= 0 || h <= 0) {
                w = bitmap.width
                h = bitmap.height
            }
            // 给出的宽高若没算 EXIF 方向, 则与摆正后的图横竖相反, 交换回来
            if ((bitmap.width > bitmap.height && w < h) || (bitmap.width < bitmap.height && w > h)) {
                // For a photo decoded upright as 4000×3000 and a request of 300×400, w and h
                // become 400 and 300.
                w = h.also { h = w }
            }
            // No copy is made when the decoded image already has the target size.
            val scaled = if (bitmap.width == w && bitmap.height == h) bitmap
            else Bitmap.createScaledBitmap(bitmap, w, h, true)
            write(scaled, File(destPath), format, quality)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 解码并按 EXIF 方向摆正; 给出宽高时按 2 的幂缩小采样, 但不小于该宽高
     */
    private fun decode(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
        // The first pass reads only the size. For an unreadable file outWidth and outHeight are
        // -1, the loop below does not run, and the second decode throws.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        if (reqWidth > 0 && reqHeight > 0) {
            val srcShort = min(options.outWidth, options.outHeight)
            val srcLong = max(options.outWidth, options.outHeight)
            val reqShort = min(reqWidth, reqHeight)
            val reqLong = max(reqWidth, reqHeight)
            // Doubles the sample while the halved image still covers the request side for side.
            // Pairing short with short makes orientation irrelevant: 4000×3000 asked for 800×600
            // stops at 4 (1000×750), since 8 would give 500×375.
            while (srcShort / (sample * 2) >= reqShort && srcLong / (sample * 2) >= reqLong) sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        // Mutable so that a result needing no rotation can be drawn on directly.
        options.inMutable = true
        val bitmap = BitmapFactory.decodeFile(path, options) ?: throw IOException("cannot decode $path")
        // Any failure reading EXIF counts as no rotation.
        val degrees = try {
            ExifInterface(path).rotationDegrees
        } catch (e: Exception) {
            0
        }
        if (degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // A 90 or 270 degree turn swaps width and height, and filtering smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun write(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, quality: Int = QUALITY): String {
        return try {
            file.parentFile?.mkdirs()
            // Only JPEG is flattened onto white; PNG and WebP keep their alpha.
            val image = if (format == Bitmap.CompressFormat.JPEG) opaque(bitmap) else bitmap
            val ok = BufferedOutputStream(FileOutputStream(file)).use { image.compress(format, quality, it) }
            // A false from compress reports failure as "".
            if (ok) file.absolutePath else ""
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /** 带透明的图片画到白底上 */
    private fun opaque(bitmap: Bitmap): Bitmap {
        // Returns the same object when there is no alpha, otherwise a new white-backed copy; the
        // input is never changed.
        if (!bitmap.hasAlpha()) return bitmap
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }

    private fun albumFile(suffix: String) = File(App.getContext().getSavePath(), FileUtils.createFileName(suffix))

    /** 通知媒体库收录, 原样返回路径 */
    private fun scan(path: String): String {
        // scanFile gets no callback, so the path is returned before scanning finishes.
        if (path.isNotEmpty()) MediaScannerConnection.scanFile(App.getContext(), arrayOf(path), null, null)
        return path
    }

    /**
     * 在 JPEG 的 JFIF (APP0) 段写入分辨率: 单位 1 (英寸), 横竖密度都为 dpi。
     * 编码器没写 APP0 时在 SOI 之后插入一段。
     */
    private fun setJfifDensity(jpeg: ByteArray, dpi: Int): ByteArray {
        // A big-endian two-byte value: 300 dpi gives hi 1 and lo 44.
        val hi = (dpi shr 8).toByte()
        val lo = dpi.toByte()
        // Requires the APP0 marker right after the two-byte SOI and the JFIF identifier at offset
        // 6. A size above 18 guarantees that offsets up to 17 exist.
        val hasJfif = jpeg.size > 18 && jpeg[2] == 0xFF.toByte() && jpeg[3] == 0xE0.toByte() &&
                String(jpeg, 6, 5, Charsets.US_ASCII) == "JFIF\u0000"
        if (hasJfif) {
            val out = jpeg.copyOf()
            // In the JFIF layout, offset 13 is the unit and offsets 14–17 are the horizontal and
            // vertical densities. Working on a copy keeps the input unchanged.
            out[13] = 1
            out[14] = hi
            out[15] = lo
            out[16] = hi
            out[17] = lo
            return out
        }
        val app0 = byteArrayOf(
            0xFF.toByte(), 0xE0.toByte(), 0, 16,
            'J'.code.toByte(), 'F'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), 0,
            1, 1, 1, hi, lo, hi, lo, 0, 0
        )
        // The new segment goes between SOI and the rest of the stream.
        return jpeg.copyOfRange(0, 2) + app0 + jpeg.copyOfRange(2, jpeg.size)
    }

    /** 24 位 BMP: 54 字节文件头, 像素自下而上按 BGR 存, 每行补齐到 4 字节; 透明部分以白色为底 */
    private fun writeBmp(bitmap: Bitmap, out: BufferedOutputStream) {
        val width = bitmap.width
        val height = bitmap.height
        // Rounds each row of 3-byte pixels up to a multiple of 4: width 5 needs 15 bytes, padded
        // to 16.
        val rowSize = (width * 3 + 3) and 3.inv()
        val imageSize = rowSize * height
        val header = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN)
        // The file size counts the 54-byte header plus the padded pixel rows, and the pixel data
        // starts right after the header.
        header.put('B'.code.toByte()).put('M'.code.toByte()).putInt(54 + imageSize).putInt(0).putInt(54)
        // A positive height means rows are stored bottom-up, which is why the loop below starts at
        // the last row. The header sets 24 bits per pixel and no compression.
        header.putInt(40).putInt(width).putInt(height).putShort(1).putShort(24).putInt(0).putInt(imageSize)
        header.putInt(2835).putInt(2835).putInt(0).putInt(0) // 72 dpi
        out.write(header.array())
        val pixels = IntArray(width)
        // Reused for every row; the padding bytes are never written, so they stay zero.
        val row = ByteArray(rowSize)
        for (y in height - 1 downTo 0) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1)
            for (x in 0 until width) {
                val c = pixels[x]
                val a = c ushr 24
                // The int is ARGB, so its lowest byte is blue; BMP stores blue, green, red.
                row[x * 3] = blendWhite(c and 0xFF, a)
                row[x * 3 + 1] = blendWhite((c shr 8) and 0xFF, a)
                row[x * 3 + 2] = blendWhite((c shr 16) and 0xFF, a)
            }
            out.write(row)
        }
    }

    /**
     * Composites over white using the unpremultiplied colors getPixels gives: channel 0 at alpha
     * 128 becomes 127, alpha 255 keeps the channel, and alpha 0 gives 255.
     */
    private fun blendWhite(channel: Int, alpha: Int): Byte = ((channel * alpha + 255 * (255 - alpha)) / 255).toByte()
}
