/*
 * Draws bitmap stickers over the view below and lets the user move and resize them. A DOWN picks
 * the topmost sticker under the finger, and returning false there declines the whole gesture, so
 * the view below gets it. While a sticker is held, one finger translates its matrix and two
 * fingers scale it about their midpoint. lastX, lastY and lastSpan carry the previous event's
 * values between calls.
 */
package com.welvetix.aipfuj.hzun.view.stickers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * 贴纸层：在图片上绘制位图贴纸，单指拖动按下的贴纸，双指按两指中点缩放；
 * 按下处没有贴纸时不接收触摸，交给下面的视图
 */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * 位图贴纸，matrix 把位图映射到视图坐标
     */
    class Sticker(val bitmap: Bitmap) {
        val matrix = Matrix()

        fun contains(x: Float, y: Float): Boolean {
            val inverse = Matrix()
            // A matrix that cannot be inverted, such as one with zero scale, makes the sticker
            // impossible to hit.
            if (!matrix.invert(inverse)) return false
            val point = floatArrayOf(x, y)
            inverse.mapPoints(point)
            // Bounds are inclusive, so a touch exactly on the edge counts as a hit.
            return point[0] in 0f..bitmap.width.toFloat() && point[1] in 0f..bitmap.height.toFloat()
        }
    }

    /** 按绘制顺序排列，后加的在上面 */
    val stickers = mutableListOf<Sticker>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var current: Sticker? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f

    fun addSticker(sticker: Sticker) {
        stickers.add(sticker)
        invalidate()
    }

    fun removeAllStickers() {
        stickers.clear()
        current = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        for (sticker in stickers) canvas.drawBitmap(sticker.bitmap, sticker.matrix, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // lastOrNull searches from the end, matching draw order, so the sticker drawn on
                // top wins where stickers overlap.
                current = stickers.lastOrNull { it.contains(event.x, event.y) } ?: return false
                lastX = event.x
                lastY = event.y
            }
            // Records the distance between the first two pointers as the starting point for
            // scaling.
            MotionEvent.ACTION_POINTER_DOWN -> lastSpan = span(event)
            MotionEvent.ACTION_MOVE -> {
                val sticker = current ?: return false
                if (event.pointerCount >= 2) {
                    val span = span(event)
                    // lastSpan 0, set after a pointer lifts, means there is no reference distance
                    // yet, so the first two-finger MOVE only records one.
                    if (lastSpan > 0f) {
                        // A span going from 100 to 120 pixels scales by 1.2 around the midpoint of
                        // pointers 0 and 1, which stays fixed on screen.
                        sticker.matrix.postScale(span / lastSpan, span / lastSpan,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                    }
                    lastSpan = span
                } else {
                    // Only the offset since the last event is applied, so the sticker keeps the
                    // same point under the finger.
                    sticker.matrix.postTranslate(event.x - lastX, event.y - lastY)
                    lastX = event.x
                    lastY = event.y
                }
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // 抬起一指后从剩下那一指继续拖动，避免跳动
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
                lastSpan = 0f
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> current = null
        }
        return true
    }

    /**
     * Distance between pointers 0 and 1; it is only called while at least two pointers are down.
     */
    private fun span(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
}
