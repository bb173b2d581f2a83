/*
 * A ViewPager made vertical. The page transformer moves pages from the horizontal track to a
 * vertical one, and each touch event has its axes swapped so ViewPager reads a vertical swipe as a
 * horizontal one.
 */
package com.norroro.pint.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 上下滑动翻页的ViewPager：页面竖向排列，触摸事件交换横纵坐标后交给ViewPager
 */
class VerticalViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    init {
        // For the next page (position 1), translationX becomes -width, which cancels ViewPager's
        // own offset, and translationY becomes +height, which places the page below.
        setPageTransformer(true) { page, position ->
            page.translationX = page.width * -position
            page.translationY = page.height * position
        }
        overScrollMode = OVER_SCROLL_NEVER
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        // Rescales each coordinate into the other axis. On a 1080x1920 view, y 960 becomes x 540
        // and x 540 becomes y 960. Applying the swap twice gives back the original point.
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // Swaps the event back, because when it is not intercepted the same event object goes on
        // to the child views.
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent) = super.onTouchEvent(swapXY(ev))
}
