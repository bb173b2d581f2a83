/*
 * Reserves lineHeight pixels below every item except the adapter's last in getItemOffsets, and
 * onDraw paints that gap. Both methods skip the item whose position equals itemCount minus one.
 */
package com.welvetix.aipfuj.hzun.entity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welvetix.aipfuj.hzun.R

/**
 * 列表分割线：除最后一项外，每项下方一条 1dp 的浅灰线
 */
class ListItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Rounds one dp to pixels, with a floor of 1: density 2.75 gives 3.25, which truncates to 3,
     * and density 0.75 gives 1.
     */
    private val lineHeight = Math.max(1, (context.resources.displayMetrics.density + 0.5f).toInt())

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.gray_f5) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        outRect.set(0, 0, 0, if (last) 0 else lineHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            val top = child.bottom.toFloat()
            // The line spans the list's width inside its horizontal padding and starts at the
            // child's bottom edge.
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + lineHeight, paint)
        }
    }
}
