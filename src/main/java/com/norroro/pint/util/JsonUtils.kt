/*
 * Reads a whole assets file as one string. use closes the reader, and a missing file throws an
 * IOException.
 */
package com.norroro.pint.util

import com.welvetix.aipfuj.hzun.App

/**
 * 读取assets中的json文本
 */
object JsonUtils {
    @JvmStatic
    fun loadJson(fileName: String): String = App.getContext().assets.open(fileName).bufferedReader().use { it.readText() }
}
