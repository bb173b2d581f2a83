/*
 * Reads the ID-photo size table from a CSV asset and turns the rows of one type into IdPhoto
 * objects. Each call opens and scans the whole asset again, with no caching, and useLines closes
 * the reader once the list is collected. Cells are split on plain commas, so no cell may contain a
 * comma, and the first line is skipped as a header.
 */
package com.welvetix.aipfuj.hzun.util

import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.entity.IdPhoto

/**
 * 证件照规格表（assets/id_photo_sizes.csv：标题、类型、像素宽高、毫米宽高、DPI、最小/最大KB）
 */
object SizeRepository {

    /**
     * @param type 类型：寸照、签证、考试、采集、证件
     * @return 该类型的规格，按表中顺序
     */
    fun queryByType(type: String): ArrayList<IdPhoto> =
        App.getContext().assets.open("id_photo_sizes.csv").bufferedReader().useLines { lines ->
            // The id is the row number in the whole table, so ids stay unique across types (IdPhoto
            // equality is by id).
            lines.drop(1).map { it.split(",") }.withIndex().filter { it.value[1] == type }.map { (index, row) ->
                IdPhoto().apply {
                    // drop(1) runs before withIndex, so the first data row has index 0 and id 1;
                    // the tenth data row keeps id 10 even when it is the first row of its type.
                    id = index + 1L
                    title = row[0]
                    this.type = row[1]
                    // Numeric cells are parsed strictly: a blank or non-numeric cell throws
                    // NumberFormatException out of queryByType.
                    electronicWidth = row[2].toInt()
                    electronicHeight = row[3].toInt()
                    printingWidth = row[4].toInt()
                    printingHeight = row[5].toInt()
                    dpi = row[6].toLong()
                    minSize = row[7].toLong()
                    maxSize = row[8].toLong()
                }
            }.toCollection(ArrayList())
        }
}
