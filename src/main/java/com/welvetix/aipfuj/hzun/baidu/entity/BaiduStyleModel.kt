/*
 * A fixed catalogue of style_trans options. load builds new instances on every call, so the cached
 * image pairs belong to the list a screen holds and start empty. Each key is sent unchanged as the
 * option field by BaiduApi.styleTrans.
 */
package com.welvetix.aipfuj.hzun.baidu.entity

/**
 * A style of Baidu's style_trans call: label is shown, key is its option value. originalImage and
 * resultImage remember the last transfer of this style, so it is not requested twice.
 */
class BaiduStyleModel(val label: String, val key: String) {
    var originalImage = ""
    var resultImage = ""

    companion object {
        @JvmStatic
        fun load(): MutableList<BaiduStyleModel> = mutableListOf(
            BaiduStyleModel("卡通画", "cartoon"),
            BaiduStyleModel("铅笔画", "pencil"),
            BaiduStyleModel("彩色铅笔画", "color_pencil"),
            BaiduStyleModel("彩色糖块油画", "warm"),
            BaiduStyleModel("神奈川冲浪里", "wave"),
            BaiduStyleModel("薰衣草油画", "lavender"),
            BaiduStyleModel("奇异油画", "mononoke"),
            BaiduStyleModel("呐喊油画", "scream"),
            BaiduStyleModel("哥特油画", "gothic"),
        )
    }
}
