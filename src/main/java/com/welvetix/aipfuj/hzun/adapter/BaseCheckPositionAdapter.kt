/*
 * Single-choice list adapter that keeps the checked index. A change redraws every row so the old
 * and new rows both update. checkData uses getOrNull, so -1 or an index past the end gives null.
 */
package com.welvetix.aipfuj.hzun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 单选列表适配器：记录选中位置，-1 表示没有选中项
 */
abstract class BaseCheckPositionAdapter<T, VH : BaseViewHolder>(layoutResId: Int, data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(layoutResId, data) {

    /**
     * Renames the JVM setter so it does not clash with setCheckPosition(Int): Boolean below.
     * Assigning the property directly skips the list refresh.
     */
    @set:JvmName("assignCheckPosition")
    var checkPosition = -1

    /**
     * 选中position，选中位置变化时刷新列表并返回true
     */
    fun setCheckPosition(position: Int): Boolean {
        if (position == checkPosition) return false
        checkPosition = position
        notifyDataSetChanged()
        return true
    }

    /**
     * @return 选中项，没有选中时为null
     */
    fun checkData(): T? = data.getOrNull(checkPosition)
}
