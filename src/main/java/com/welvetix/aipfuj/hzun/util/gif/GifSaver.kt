/*
 * Encodes bitmaps into a GIF in the app's save folder and asks the media scanner to index it. The
 * name comes from FileUtils.createFileName, so one save does not overwrite another. Every frame is
 * sized to the first before encoding. Only IOException is turned into the empty-string result;
 * other exceptions reach the caller.
 */
package com.welvetix.aipfuj.hzun.util.gif

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import com.bumptech.glide.gifencoder.AnimatedGifEncoder
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.util.FileUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * GIF 保存: 把一张或多张图片写成 GIF 文件 (多张时为循环播放的动图) 存到相册
 *
 * 编码交给 Glide 的 AnimatedGifEncoder。其余帧缩放到第一帧的尺寸。
 */
object GifSaver {

    /**
     * 保存 GIF 到相册并通知媒体库
     *
     * @param frames  各帧图片
     * @param delayMs 每帧显示时长 (毫秒), 只有多帧时有意义
     * @return 文件路径, 失败时为 ""
     */
    @JvmStatic
    fun save(vararg frames: Bitmap, delayMs: Int = 100): String {
        // With no frames, no file is created.
        if (frames.isEmpty()) return ""
        val file = File(App.getContext().getSavePath(), FileUtils.createFileName(".gif"))
        return try {
            BufferedOutputStream(FileOutputStream(file)).use { out ->
                val encoder = AnimatedGifEncoder()
                encoder.start(out)
                encoder.setDelay(delayMs)
                // Without setRepeat the encoder writes no loop count, so a single frame plays
                // once; 0 means loop forever.
                if (frames.size > 1) encoder.setRepeat(0) // 无限循环
                val width = frames[0].width
                val height = frames[0].height
                for (frame in frames) {
                    // With a 200×100 first frame, a 100×100 frame is stretched to 200×100, and its
                    // aspect ratio is not kept.
                    encoder.addFrame(if (frame.width == width && frame.height == height) frame
                    else Bitmap.createScaledBitmap(frame, width, height, true))
                }
                // finish returns false when writing failed; throwing here sends that case to the
                // same catch as stream errors.
                if (!encoder.finish()) throw IOException("gif not written")
            }
            // The scan runs after use has closed the stream, so the scanner sees the complete
            // file.
            MediaScannerConnection.scanFile(App.getContext(), arrayOf(file.absolutePath), null, null)
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }
}
