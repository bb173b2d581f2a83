/*
 * Holds the media-picker helpers: fixed size and date filter options, a per-type cache of clothing
 * icons, picker parameters, mm/px conversion and number parsing from text views.
 */
package com.welvetix.aipfuj.hzun.util

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView

import com.doris.media.picker.model.MediaPickerParameter
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.entity.CommonModel

import java.util.ArrayList
import java.util.HashMap

import kotlin.math.roundToInt

/**
 * 媒体选择工具
 *
 */
object MediaPickerHelper {
    /**
     * 服装图标缓存
     */
    private val clothingIconCache: HashMap<String, ArrayList<Pair<Int, String>>> =
        hashMapOf()

    /**
     * 获取尺寸选项列表
     */
    fun getSizeOptions(): ArrayList<CommonModel> {
        // The same list instance is returned every time, so changes made by a caller are seen by
        // all callers.
        return sizeOptions
    }

    /**
     * 尺寸选项列表
     */
    private val sizeOptions = arrayListOf(
        CommonModel(0, "全部", min = 1024, max = -1),
        CommonModel(1, "10KB以下", min = 1024, max = 10240),
        CommonModel(2, "10KB-100KB", min = 10240, max = 102400),
        CommonModel(3, "100KB-1M", min = 102400, max = 1048576),
        CommonModel(4, "1M以上", min = 1048576, max = 0),
    )

    /**
     * 获取日期选项列表
     */
    fun getDayOptions(): ArrayList<CommonModel> {
        return dayOptions
    }

    /**
     * 日期选项列表
     */
    private val dayOptions = arrayListOf(
        CommonModel(0, "全部"),
        CommonModel(1, "七天内", min = 7),
        CommonModel(2, "一个月内", min = 30),
        CommonModel(3, "一年内", min = 365),
    )

    /**
     * 加载服装图标
     *
     * @param type 服装码
     */
    @SuppressLint("DiscouragedApi")
    fun loadClothingIcons(type: String): ArrayList<Pair<Int, String>> {
        // A type is scanned once and then served from the cache. A missing or empty entry triggers
        // a rescan.
        if (clothingIconCache[type].isNullOrEmpty()) {
            clothingIconCache[type] = arrayListOf()
            // Index 0 is a placeholder with resource id 0, so real icons start at position 1 and
            // the list is never empty.
            clothingIconCache[type]?.add(Pair(0, ""))
            var index = 1
            while (true) {
                // For type "a" and index 3 this gives "a03", so the lookup is mipmap
                // ic_clothing_a03.
                val finalType = String.format(type + "%02d", index)
                val iconResId: Int = App.getContext().resources
                    .getIdentifier(
                        "ic_clothing_$finalType",
                        "mipmap",
                        App.getContext().packageName
                    )
                // getIdentifier returns 0 for a missing resource. The first missing number ends
                // the scan, so any icons after a gap are never loaded.
                if (iconResId == 0) {
                    break
                }
                clothingIconCache[type]?.add(Pair(iconResId, "$finalType.png"))
                index++
            }
        }
        return clothingIconCache[type] ?: arrayListOf()
    }

    /**
     * 创建选择资源参数
     */
    fun buildPickerParameter(
        requestCode: Int = 4097,
    ): MediaPickerParameter {
        return MediaPickerParameter()
            .pageColor(Color.parseColor("#F8F9FE"))
            .requestCode(requestCode)
    }

    /**
     * 通过毫米大小获取像素
     *
     * @param mm 毫米大小
     * @param dpi DPI
     * @return 像素大小
     */
    fun mmToPx(mm: Int, dpi: Long): Int {
        // There are 25.4 mm per inch. For example, 10 mm at 300 dpi is 10/25.4*300 = 118.1, which
        // rounds to 118.
        return (mm.toFloat() / 25.4 * dpi).roundToInt()
    }

    /**
     * 通过像素大小获取毫米
     *
     * @param px 像素
     * @param dpi DPI
     * @return 毫米
     */
    fun pxToMm(px: Int, dpi: Long): Int {
        // For example, 118 px at 300 dpi is 118/300*25.4 = 9.99, which rounds to 10.
        return (px.toFloat() / dpi * 25.4).roundToInt()
    }

    /**
     * 从文本显示控件中读取数字
     *
     * @param textView 文本显示控件
     * @param default  文本为空或无法解析时使用的值
     * @return 数字值
     */
    fun readIntFromText(textView: TextView, default: String = "0"): Int {
        // Empty text uses default. Text such as "12a" throws, and the catch returns default. If
        // default itself is not a number, the catch throws NumberFormatException to the caller.
        return try {
            var temp = textView.text.toString()
            if (temp.isEmpty()) temp = default
            temp.toInt()
        } catch (e: Exception) {
            default.toInt()
        }
    }

    /**
     * 从文本显示控件中读取数字
     *
     * @param textView 文本显示控件
     * @param default  文本为空或无法解析时使用的值
     * @return 数字值
     */
    fun readLongFromText(textView: TextView, default: String = "0"): Long {
        // Same rules as readIntFromText, but parses a Long.
        return try {
            var temp = textView.text.toString()
            if (temp.isEmpty()) temp = default
            temp.toLong()
        } catch (e: Exception) {
            default.toLong()
        }
    }
}
