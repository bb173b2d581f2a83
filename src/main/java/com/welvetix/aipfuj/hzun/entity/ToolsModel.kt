/*
 * Describes one tool entry (id, icon drawable, title, flag, tip and request code) and supplies the
 * fixed list of six photo-restoration tools. Because it is Serializable, an instance can be stored
 * in a Bundle or Intent extra. HomeFragment shows load()'s list in a grid and passes the tapped
 * entry to ImageProcessActivity.
 */
package com.welvetix.aipfuj.hzun.entity

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import com.welvetix.aipfuj.hzun.R
import java.io.Serializable

@SuppressLint("ParcelCreator")
class ToolsModel(
    val id: Int,
    @DrawableRes
    val icon: Int,
    val title: String = "",
    val flag: Int = 3,
    val tip: String = "",
    val requestCode: Int = 4097
) : Serializable {
    companion object {
        /**
         * Two request-code constants, separate from the per-instance requestCode default; load()
         * does not use them.
         */
        const val codeConvert = 0XF01
        const val codeCompress = 0XF02
        /**
         * Returns a new list on each call. In every entry the bare 0 after title is positional and
         * fills flag, replacing the default 3, while requestCode keeps its default 4097.
         */
        fun load() = arrayListOf(
            ToolsModel(
                1,
                R.drawable.ic_info_convert,
                title = "清晰度恢复",
                0,
                tip = "对压缩后的模糊图像实现智能快速去噪，优化图像纹理细节，使画面更加自然清晰"
            ),

            ToolsModel(
                2,
                R.drawable.ic_info_flush,
                title = "老照片恢复",
                0,
                tip = "智能识别图像内容并填充色彩，使图像变得鲜活"
            ),
            ToolsModel(
                3,
                R.drawable.ic_info_cartonet,
                title = "图片滤镜",
                0,
                tip = "提供多种艺术风格特效转化服务，还可自定义风格图像进行风格迁移。用于开展趣味活动，或集成到美图应用中对图像进行风格转换"
            ),
            ToolsModel(
                4,
                R.drawable.ic_info_super,
                title = "图片拉伸恢复",
                0,
                tip = "自动识别过度拉伸的图像，将图像内容恢复成正常比例"
            ),
            ToolsModel(
                5,
                R.drawable.ic_info_big,
                title = "图片去噪恢复",
                0,
                tip = "自动识别图片由成像设备或者外部环境导致的噪点，进行去噪处理，使得图像更干净、细节更突出，常见应用场景为老照片修复、监控图片处理"
            ),
            ToolsModel(
                6,
                R.drawable.ic_info_clear,
                title = "色彩恢复",
                0,
                tip = "可智能调节图片的色彩饱和度、亮度、对比度，使得图片内容细节、色彩更加逼真"
            )
        )
    }
}
