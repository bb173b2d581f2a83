/*
 * Loads a clothing mipmap off the main thread, adds it to a StickerView as a bottom-aligned
 * sticker, and then runs done on the main thread through view.post.
 */
package com.welvetix.aipfuj.hzun.view.stickers

import android.graphics.BitmapFactory
import kotlin.concurrent.thread
import kotlin.math.min

object StickerUtils {

    /**
     * 在子线程加载服装图片 name（如 "man01.png"，即 mipmap ic_clothing_man01），缩放到能放进视图，
     * 水平居中贴在视图底部；name 为空（无服装）时不加贴纸。done 在主线程执行
     */
    @JvmStatic
    fun addBottomSticker(view: StickerView, name: String, done: () -> Unit) {
        // getIdentifier returns 0 for an unknown name, so a missing resource is handled like an
        // empty name: no sticker, but done still runs.
        val resId = if (name.isEmpty()) 0 else view.resources.getIdentifier(
            "ic_clothing_" + name.substringBeforeLast('.'), "mipmap", view.context.packageName
        )
        thread {
            val bitmap = if (resId == 0) null else BitmapFactory.decodeResource(view.resources, resId)
            view.post {
                if (bitmap != null) {
                    val sticker = StickerView.Sticker(bitmap)
                    // Size is read when the posted block runs. A 600×600 image in a 300×400 view
                    // gets scale min(0.5, 0.67) = 0.5, becomes 300×300, and moves by x 0 and y 400
                    // − 300 = 100; smaller images are enlarged.
                    val scale = min(view.width.toFloat() / bitmap.width, view.height.toFloat() / bitmap.height)
                    sticker.matrix.setScale(scale, scale)
                    sticker.matrix.postTranslate((view.width - bitmap.width * scale) / 2, view.height - bitmap.height * scale)
                    view.addSticker(sticker)
                }
                done()
            }
        }
    }
}
