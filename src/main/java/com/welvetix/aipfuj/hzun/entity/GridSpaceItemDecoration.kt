/*
 * Computes each item's offsets from its adapter position within a grid of spanCount columns.
 */
package com.welvetix.aipfuj.hzun.entity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：列间距均分到每列两侧，第一行以下每行顶部留行间距
 */
class GridSpaceItemDecoration(
    private val spanCount: Int,
    private val rowSpacing: Int,
    private val columnSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = column * columnSpacing / spanCount
        // Every column gets the same total horizontal inset, and adjacent columns add up to
        // columnSpacing: with 3 spans and 30px, columns get left/right insets of 0/20, 10/10 and
        // 20/0.
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount
        if (position >= spanCount) outRect.top = rowSpacing
    }
}
