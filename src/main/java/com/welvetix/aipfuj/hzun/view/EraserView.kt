/*
 * Shows one image scaled to fit and centered, and while erasing is on turns finger paths into
 * transparent pixels. Two bitmaps are kept: base, an untouched copy from setBitmap, and bitmap,
 * which is base with every recorded stroke cleared out. Strokes are stored in image coordinates
 * with their width, so undo and reset rebuild bitmap by replaying them over base. The owner must
 * forward touches to onTouch. bitmap is lateinit, so reading it before the first setBitmap throws.
 */
package com.welvetix.aipfuj.hzun.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 橡皮擦: 把图片铺满显示, 开启擦除后沿手指轨迹把图片像素擦成透明
 *
 * 每一笔都记下, 撤销时从底图重画剩下的笔画; 重置回到底图。
 */
class EraserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private class Stroke(val path: Path, val width: Float)

    /** 底图: 最近一次 setBitmap 的图 */
    private var base: Bitmap? = null
    private val strokes = ArrayList<Stroke>()
    /**
     * drawMatrix maps image pixels to view pixels and inverse maps back; only fitMatrix recomputes
     * them.
     */
    private val drawMatrix = Matrix()
    private val inverse = Matrix()
    private var erase = false
    /** 笔刷直径, dp */
    private var size = 5f
    private var drawCallBack: ((Boolean) -> Unit)? = null
    /**
     * CLEAR ignores color and makes covered pixels fully transparent; round caps turn a bare tap
     * into a round dot.
     */
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** 擦过的图: 底图去掉已画的笔画 */
    lateinit var bitmap: Bitmap
        private set

    /** 底图上有没有擦过的笔画 */
    val isDoErase: Boolean
        get() = strokes.isNotEmpty()

    /**
     * 换底图, 清空笔画
     *
     * @param bitmap 新底图 (复制一份, 原图不动)
     * @param fit    true: 按新图重新铺到 view 上; false: 沿用当前的显示比例 (同一张图擦完确认时)
     */
    fun setBitmap(bitmap: Bitmap, fit: Boolean) {
        base = bitmap.copy(Bitmap.Config.ARGB_8888, false)
        strokes.clear()
        redraw()
        // With fit false the old matrix is kept, which lines up only if the new image has the old
        // size.
        if (fit) fitMatrix()
    }

    fun setErase(erase: Boolean) {
        this.erase = erase
    }

    fun setSize(size: Float) {
        this.size = size
    }

    /** 每画完一笔、撤销或重置后回调, 参数为 isDoErase */
    fun setDrawCallBack(callBack: (Boolean) -> Unit) {
        drawCallBack = callBack
    }

    /** 撤销最后一笔 */
    fun undo() {
        if (strokes.isEmpty()) return
        strokes.removeAt(strokes.size - 1)
        redraw()
        drawCallBack?.invoke(isDoErase)
    }

    /** 去掉所有笔画, 回到底图 */
    fun reset() {
        strokes.clear()
        redraw()
        drawCallBack?.invoke(isDoErase)
    }

    /**
     * 擦除开启时把手指轨迹 (view 坐标) 换成图片坐标擦掉
     *
     * @return 是否处理了这次触摸
     */
    fun onTouch(event: MotionEvent): Boolean {
        // Returning false leaves the touch to the caller while erasing is off or no image is set.
        if (!erase || base == null) return false
        val point = floatArrayOf(event.x, event.y)
        inverse.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 笔刷直径按显示比例换成图片像素
                val width = size * resources.displayMetrics.density * inverse.mapRadius(1f)
                // A zero-length segment still gets a round cap, so a tap without movement erases a
                // dot.
                strokes.add(Stroke(Path().apply { moveTo(point[0], point[1]); lineTo(point[0], point[1]) }, width))
            }
            MotionEvent.ACTION_MOVE -> strokes.lastOrNull()?.path?.lineTo(point[0], point[1])
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> drawCallBack?.invoke(isDoErase)
        }
        // The whole last path is redrawn on every event; clearing pixels that are already clear
        // changes nothing.
        strokes.lastOrNull()?.let { draw(Canvas(bitmap), it) }
        invalidate()
        return true
    }

    private fun draw(canvas: Canvas, stroke: Stroke) {
        erasePaint.strokeWidth = stroke.width
        canvas.drawPath(stroke.path, erasePaint)
    }

    private fun redraw() {
        val base = base ?: return
        // A fresh mutable copy replaces bitmap, so strokes removed from the list disappear.
        bitmap = base.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        strokes.forEach { draw(canvas, it) }
        invalidate()
    }

    private fun fitMatrix() {
        val base = base ?: return
        // CENTER scales uniformly: a 1000×500 image in a 500×500 view scales by 0.5 and sits (500
        // − 250) / 2 = 125 px down.
        drawMatrix.setRectToRect(
            RectF(0f, 0f, base.width.toFloat(), base.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        drawMatrix.invert(inverse)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before layout the view is 0×0, so the first real fit usually happens here.
        fitMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // base is checked because bitmap exists only after the first setBitmap.
        if (base != null) canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint)
    }
}
