/*
 * Small helpers over java.io.File: unique timestamped names, copying, deleting, reading and
 * formatting sizes, and splitting a path into name and suffix. Only createFileName keeps state,
 * the last time it used. @Synchronized makes concurrent callers take turns, so no two of them in
 * this process get the same name. The size helpers chain together: a path becomes a File, its
 * length (0 unless it is a regular file) goes to formatFileSize.
 */
package com.welvetix.aipfuj.hzun.util

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 文件工具
 */
object FileUtils {

    /** 上次生成文件名所用的时间, 保证同一毫秒内生成的文件名也不重复 */
    private var lastNameTime = 0L

    /**
     * 生成新文件名: IMG_年月日_时分秒_毫秒 加后缀, 如 IMG_20240501_093015_123.jpg
     *
     * @param suffix 后缀 (含点), 如 ".jpg"; 默认无后缀
     * @return 文件名
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun createFileName(suffix: String = ""): String {
        // Two calls in the same millisecond 123 give names ending _123 and _124, because the
        // second uses lastNameTime + 1; a clock that steps back cannot repeat a name either.
        val time = maxOf(System.currentTimeMillis(), lastNameTime + 1)
        lastNameTime = time
        return "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date(time)) + suffix
    }

    /**
     * 复制文件, 目标目录不存在时自动创建, 目标文件已存在时覆盖
     *
     * @param srcPath  源文件路径
     * @param destPath 目标文件路径
     * @return 是否成功
     */
    @JvmStatic
    fun copyFile(srcPath: String, destPath: String): Boolean {
        return try {
            // overwrite = true replaces an existing target, and copyTo creates missing parent
            // directories; a missing source throws, which the catch turns into false.
            File(srcPath).copyTo(File(destPath), true)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     * @return 文件已不存在时为 true
     */
    @JvmStatic
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        // A missing file counts as already deleted, so the result is true with nothing touched;
        // otherwise it is what delete reports.
        return !file.exists() || file.delete()
    }

    /**
     * @param path 文件路径
     * @return 文件大小 (字节), 不存在时为 0
     */
    @JvmStatic
    fun getFileSize(path: String): Long = getFileSize(File(path))

    /**
     * @param file 文件
     * @return 文件大小 (字节), 不存在时为 0
     */
    @JvmStatic
    fun getFileSize(file: File): Long = if (file.isFile) file.length() else 0L

    /**
     * @param path 文件路径
     * @return 带单位的文件大小, 如 "1.25MB"
     */
    @JvmStatic
    fun getFileSizeToS(path: String): String = formatFileSize(getFileSize(path))

    /**
     * 字节数转为带单位的文字, 最多两位小数: 512 -> "512B", 1536 -> "1.5KB", 1048576 -> "1MB"
     *
     * @param size 字节数
     */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        // "#.##" drops trailing zeros, so 1.50 prints as 1.5 and 2.00 as 2; the decimal separator
        // follows the default locale.
        val format = DecimalFormat("#.##")
        return when {
            // Thresholds are strict: 1023 prints "1023B" and exactly 1024 prints "1KB"; 1048575
            // bytes is 1023.999 KB, which rounds to "1024KB".
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> format.format(size / 1024.0) + "KB"
            size < 1024 * 1024 * 1024 -> format.format(size / 1024.0 / 1024) + "MB"
            else -> format.format(size / 1024.0 / 1024 / 1024) + "GB"
        }
    }

    /**
     * 从路径取文件名 (含后缀), 如 /sdcard/a.jpg -> a.jpg; 路径以 / 结尾时为空
     *
     * @param path 文件路径
     */
    @JvmStatic
    fun getFileName(path: String): String = path.substringAfterLast('/')

    /**
     * 从路径取文件后缀, 如 /sdcard/a.jpg -> "jpg" (withDot 为 true 时 ".jpg"); 没有后缀时为空
     *
     * @param path    文件路径
     * @param withDot 是否带点
     */
    @JvmStatic
    fun getFileSuffixByPath(path: String, withDot: Boolean): String {
        val name = getFileName(path)
        // Only the last path segment is searched, so a dot in a directory name never counts:
        // "/a.b/c" has no suffix.
        val index = name.lastIndexOf('.')
        if (index < 0) return ""
        // For "x.tar.gz" the last dot wins, giving "gz" or ".gz"; a name ending in a dot gives ""
        // without the dot or "." with it.
        return if (withDot) name.substring(index) else name.substring(index + 1)
    }
}
