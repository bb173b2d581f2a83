/*
 * The companion builds three preset lists and reads every color through the App context, so
 * App.getContext() must return a context whenever they are called. A solid entry has one paint
 * color, and a senior entry has a drawable swatch and two colors.
 */
package com.welvetix.aipfuj.hzun.entity

import androidx.core.content.ContextCompat
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R

/**
 * 背景色: resId 是列表里的色块, colors 是画到图片后面的颜色; 两种以上的颜色从上到下渐变
 */
class Background(val resId: Int, vararg val colors: Int) {
    /**
     * Each load call builds a new mutable list, so a caller can reorder or change its list without
     * touching another caller's.
     */
    companion object {
        /**
         * Resolves a color resource to an ARGB int through the App context.
         */
        private fun color(resId: Int) = ContextCompat.getColor(App.getContext(), resId)

        /**
         * A solid entry reuses one color resource as both the swatch id and its single paint
         * color.
         */
        private fun solid(resId: Int) = Background(resId, color(resId))

        /** 证件照常用底色 */
        fun loadBase() = mutableListOf(
            solid(R.color.bg_white), solid(R.color.bg_red), solid(R.color.bg_blue),
            solid(R.color.bg_navy), solid(R.color.bg_sky), solid(R.color.bg_gray)
        )

        /** 糖果色 */
        fun loadCandy() = mutableListOf(
            solid(R.color.bg_pink), solid(R.color.bg_mint), solid(R.color.bg_lavender),
            solid(R.color.bg_peach), solid(R.color.bg_lemon), solid(R.color.bg_aqua)
        )

        /** 渐变色 */
        fun loadSenior() = mutableListOf(
            Background(R.drawable.bg_senior_blue, color(R.color.bg_blue), color(R.color.bg_white)),
            Background(R.drawable.bg_senior_red, color(R.color.bg_red), color(R.color.bg_white)),
            Background(R.drawable.bg_senior_gray, color(R.color.bg_gray), color(R.color.bg_white)),
            Background(R.drawable.bg_senior_navy, color(R.color.bg_navy), color(R.color.bg_sky)),
            Background(R.drawable.bg_senior_dusk, color(R.color.bg_lavender), color(R.color.bg_pink)),
            Background(R.drawable.bg_senior_sun, color(R.color.bg_peach), color(R.color.bg_lemon))
        )
    }
}
