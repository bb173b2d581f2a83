/*
 * Builds styled text step by step over one SpannableStringBuilder. append records where the new
 * piece starts, and every setter after it spans from that start to the current end, so styles
 * always land on the latest piece. Two setters style the same piece twice. create returns the live
 * builder, not a copy, so appending after create changes text already handed out.
 */
package com.welvetix.aipfuj.hzun.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/**
 * 富文本构建: append 追加一段文字, 之后的 setXxx 作用于最后追加的那一段, create 取结果
 *
 * 例: append("我已阅读并同意").append("《购买协议》").setForegroundColor(blue) 只把《购买协议》染色
 */
class SpanUtils {

    private val builder = SpannableStringBuilder()

    /** 最后一段文字的起始位置 */
    private var start = 0

    /**
     * 追加一段文字
     *
     * @param text 文字
     */
    fun append(text: CharSequence): SpanUtils {
        // start is taken before appending: after "ab" then "cd" it is 2, and later spans cover
        // indices 2 to 4.
        start = builder.length
        builder.append(text)
        return this
    }

    /**
     * 设置最后一段文字的颜色
     *
     * @param color 颜色值
     */
    fun setForegroundColor(color: Int): SpanUtils {
        return setSpan(ForegroundColorSpan(color))
    }

    /**
     * 设置最后一段文字的点击事件 (TextView 需设置 LinkMovementMethod)
     *
     * @param clickSpan 点击 span
     */
    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils {
        return setSpan(clickSpan)
    }

    /**
     * @return 构建好的富文本
     */
    fun create(): SpannableStringBuilder = builder

    private fun setSpan(span: Any): SpanUtils {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended later; a setter
        // called before any append spans the empty range 0..0.
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
