/*
 * Returns a new one-entry category list whose cover image is a PNG bundled in assets.
 */
package com.norroro.pint.util

import com.norroro.pint.entity.Tab3Model

/**
 * 壁纸分类：每个分类的壁纸在assets的“分类名.json”中
 */
object CategoryData {
    @JvmStatic
    fun getCategories(): List<Tab3Model> = listOf(Tab3Model("酷炫", "file:///android_asset/bizhi/1.png"))
}
