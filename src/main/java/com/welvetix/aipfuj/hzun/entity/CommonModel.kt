/*
 * min and max default to 0 and are copied into read-only fields, while isSelect can change.
 */
package com.welvetix.aipfuj.hzun.entity

/**
 * 列表选项：id、标题、取值范围（大小为字节，日期为天数）与选中状态
 */
class CommonModel(val id: Int, val title: String, min: Int = 0, max: Int = 0) {
    val minValue = min
    val maxValue = max
    var isSelect = false
}
