/*
 * Base bottom sheet that inflates a subclass layout, then sizes and configures the sheet from
 * overridable hooks. onCreate sets the content and calls initView. Each onStart first adjusts the
 * sheet behavior, then makes the window full width at the peek height, anchored bottom-center, and
 * applies the dismiss policy.
 */
package com.welvetix.aipfuj.hzun.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welvetix.aipfuj.hzun.R

/**
 * 自定义BottomSheetDialog基础类，增加可拖动、仅显示局部弹窗参数
 */
abstract class BaseBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    //设置布局文件
    protected abstract fun getLayoutId(): Int

    //弹出高度，单位为px(>0时生效)
    protected open fun getPeekHeight(): Int = -1

    //固定高度为peekHeight
    protected open fun shouldFixHeight(): Boolean = true

    //是否可拖动
    protected open fun isDraggable(): Boolean = false

    //点击外部取消
    protected open fun isDismissibleByUser(): Boolean = false

    //初始化页面信息
    protected abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
    }

    /**
     * bottomsheet的属性配置
     */
    private fun adjustBottomSheet() {
        val peekHeight = getPeekHeight()
        // The default of -1 skips this block. For example, a peek of 600 px with shouldFixHeight
        // true makes the sheet exactly 600 px tall, so it opens fully at its peek.
        if (peekHeight > 0) {
            val designBottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            if (designBottomSheet != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(designBottomSheet)
                bottomSheetBehavior.isDraggable = isDraggable()
                bottomSheetBehavior.peekHeight = peekHeight
                bottomSheetBehavior.maxWidth = Resources.getSystem().displayMetrics.widthPixels
                val layoutParams = designBottomSheet.layoutParams
                if (shouldFixHeight()) {
                    layoutParams.height = peekHeight
                }
                // Reassigning the params makes the view pick up the new height.
                designBottomSheet.layoutParams = layoutParams
            }
        }
    }

    override fun onStart() {
        super.onStart()
        adjustBottomSheet()
        window?.apply {
            // With the default peek of -1, this height equals MATCH_PARENT, so the window fills
            // the screen height.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getPeekHeight())
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            // Outside taps and the back key both follow isDismissibleByUser, so by default only
            // code can close the sheet.
            setCanceledOnTouchOutside(isDismissibleByUser())
            setCancelable(isDismissibleByUser())
        }
    }

}
