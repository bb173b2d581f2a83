// Stand-in for the doris media picker's MediaUtils (library not served by any registry).
// The one-letter names e/v/x are the shrunk names the app's callers use.
package com.doris.media.picker.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.os.Environment
import android.provider.MediaStore
import com.doris.media.picker.model.MediaModel
import java.io.File
import java.util.Locale

/** Finds local media by walking external storage, reads files into MediaModels, tells the gallery about files. */
object MediaUtils {
    private val IMAGE = setOf("jpg", "jpeg", "png", "webp", "gif", "bmp", "heic", "heif")
    private val VIDEO = setOf("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v")
    private val AUDIO = setOf("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus")

    /** Reads an image file into a model: path, name, size, time and pixel size (bounds-only decode). */
    @JvmStatic
    fun e(path: String): MediaModel {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        return fileModel(File(path), 1).apply {
            width = maxOf(opts.outWidth, 0)
            height = maxOf(opts.outHeight, 0)
        }
    }

    /** Makes a saved file visible in the gallery (media scan of its path). */
    @JvmStatic
    fun v(context: Context, path: String) {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
    }

    /** Formats milliseconds as "mm:ss", or "HH:mm:ss" when showHour. */
    @JvmStatic
    fun x(time: Long, showHour: Boolean): String {
        val s = maxOf(time, 0) / 1000
        return if (showHour) String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    /** Formats a byte count, e.g. 1536 -> "1.50KB". */
    @JvmStatic
    fun formatSize(size: Long): String = when {
        size < 1024 -> "${size}B"
        size < 1024 * 1024 -> String.format(Locale.US, "%.2fKB", size / 1024.0)
        size < 1024L * 1024 * 1024 -> String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024)
        else -> String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024 / 1024)
    }

    /**
     * One page of images, newest first. dir: folder to scan (null: all external storage);
     * suffixes: extensions to take (null: common image types). minSize/maxSize in bytes (<= 0: no bound);
     * filterTime: keep files modified at or after it, in ms (seconds accepted; 0: no bound);
     * pageSize <= 0 returns all. The callback runs on the calling thread.
     */
    @JvmStatic
    fun loadImage(
        context: Context, dir: String?, minSize: Int, maxSize: Int, suffixes: Array<String>?,
        pageSize: Int, pageIndex: Int, filterTime: Long, callback: (ArrayList<MediaModel>) -> Unit
    ) {
        val exts = suffixes?.map { it.lowercase(Locale.ROOT).trimStart('.') }?.toSet() ?: IMAGE
        val since = if (filterTime in 1 until 100_000_000_000L) filterTime * 1000 else filterTime
        var files = scan(dir?.let { File(it) } ?: Environment.getExternalStorageDirectory(), exts)
            .filter { (minSize <= 0 || it.length() >= minSize) && (maxSize <= 0 || it.length() <= maxSize) }
            .filter { since <= 0 || it.lastModified() >= since }
        if (pageSize > 0) files = files.drop(pageSize * maxOf(pageIndex, 0)).take(pageSize)
        callback(files.mapTo(ArrayList()) { e(it.path) })
    }

    /** Every image on external storage, newest first. */
    @JvmStatic
    fun loadAllImage(context: Context, callback: (ArrayList<MediaModel>) -> Unit) {
        loadImage(context, null, 0, 0, null, 0, 0, 0, callback)
    }

    /** Every video on external storage, newest first, with duration and frame size where readable. */
    @JvmStatic
    fun loadVideo(context: Context, callback: (ArrayList<MediaModel>) -> Unit) {
        callback(scan(Environment.getExternalStorageDirectory(), VIDEO).mapTo(ArrayList()) { f ->
            fileModel(f, 2).apply {
                readMeta(f) { r ->
                    width = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                    height = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                    duration = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
                }
            }
        })
    }

    /** Every audio file on external storage, newest first, with duration where readable. */
    @JvmStatic
    fun loadAudio(context: Context, callback: (ArrayList<MediaModel>) -> Unit) {
        callback(scan(Environment.getExternalStorageDirectory(), AUDIO).mapTo(ArrayList()) { f ->
            fileModel(f, 3).apply {
                readMeta(f) { r ->
                    duration = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
                }
            }
        })
    }

    /** Deletes the file and its media-store row; true if the file is gone. */
    @JvmStatic
    fun deleteFile(context: Context, path: String): Boolean {
        try {
            context.contentResolver.delete(
                MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", arrayOf(path)
            )
        } catch (ignored: Exception) {
        }
        val file = File(path)
        return !file.exists() || file.delete()
    }

    /** Files under root (hidden folders skipped) whose extension is in exts, newest first. */
    private fun scan(root: File, exts: Set<String>): List<File> =
        root.walkTopDown()
            .onEnter { it == root || !it.name.startsWith(".") }
            .filter { it.isFile && it.extension.lowercase(Locale.ROOT) in exts }
            .sortedWith(compareByDescending<File> { it.lastModified() }.thenBy { it.path })
            .toList()

    private fun fileModel(f: File, type: Int) = MediaModel().apply {
        path = f.path
        name = f.name
        size = f.length()
        lastModifed = f.lastModified()
        this.type = type
    }

    private fun readMeta(f: File, read: (MediaMetadataRetriever) -> Unit) {
        val r = MediaMetadataRetriever()
        try {
            r.setDataSource(f.path)
            read(r)
        } catch (ignored: Exception) {
        } finally {
            try { r.release() } catch (ignored: Exception) { }
        }
    }
}
