package com.welvetix.aipfuj.hzun.util.gif

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.util.FileUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * GIF 保存: 把一张或多张图片写成 GIF89a 文件 (多张时为循环播放的动图) 存到相册
 *
 * 所有帧共用一个 256 色调色板: 按每通道 4 位把颜色分到 4096 个格子, 取像素最多的格子的平均色。
 * 透明度小于一半的像素写成透明色。其余帧缩放到第一帧的尺寸。
 */
object GifSaver {

    /**
     * 保存 GIF 到相册并通知媒体库
     *
     * @param frames  各帧图片
     * @param delayMs 每帧显示时长 (毫秒), 只有多帧时有意义
     * @return 文件路径, 失败时为 ""
     */
    @JvmStatic
    fun save(vararg frames: Bitmap, delayMs: Int = 100): String {
        if (frames.isEmpty()) return ""
        val file = File(App.getContext().getSavePath(), FileUtils.createFileName(".gif"))
        return try {
            BufferedOutputStream(FileOutputStream(file)).use { write(frames.toList(), delayMs, it) }
            MediaScannerConnection.scanFile(App.getContext(), arrayOf(file.absolutePath), null, null)
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    private fun write(frames: List<Bitmap>, delayMs: Int, out: OutputStream) {
        val width = frames[0].width
        val height = frames[0].height
        val pixels = frames.map { frame ->
            val scaled = if (frame.width == width && frame.height == height) frame
            else Bitmap.createScaledBitmap(frame, width, height, true)
            IntArray(width * height).also { scaled.getPixels(it, 0, width, 0, 0, width, height) }
        }
        val palette = Palette(pixels)

        out.write("GIF89a".toByteArray(Charsets.US_ASCII))
        // 逻辑屏幕: 宽高, 有全局色表, 8 位色深, 256 色
        writeShort(out, width)
        writeShort(out, height)
        out.write(0xF7)
        out.write(0)
        out.write(0)
        out.write(palette.colors)
        if (frames.size > 1) {
            // NETSCAPE2.0 扩展: 无限循环
            out.write(byteArrayOf(0x21, 0xFF.toByte(), 0x0B))
            out.write("NETSCAPE2.0".toByteArray(Charsets.US_ASCII))
            out.write(byteArrayOf(3, 1, 0, 0, 0))
        }
        for (frame in pixels) {
            // 图形控制扩展: 处置方式 2 (恢复背景), 透明色标志, 延时 (1/100 秒)
            out.write(byteArrayOf(0x21, 0xF9.toByte(), 4))
            out.write((2 shl 2) or (if (palette.transparent) 1 else 0))
            writeShort(out, delayMs / 10)
            out.write(Palette.TRANSPARENT_INDEX)
            out.write(0)
            // 图像描述: 整屏, 无局部色表, 不交错
            out.write(0x2C)
            writeShort(out, 0)
            writeShort(out, 0)
            writeShort(out, width)
            writeShort(out, height)
            out.write(0)
            out.write(8)
            LzwEncoder(out).encode(palette.indices(frame))
        }
        out.write(0x3B)
    }

    private fun writeShort(out: OutputStream, value: Int) {
        out.write(value and 0xFF)
        out.write((value shr 8) and 0xFF)
    }

    /** 256 色调色板: colors 为 768 字节 RGB; 有透明像素时第 0 色留作透明 */
    private class Palette(frames: List<IntArray>) {
        val colors = ByteArray(256 * 3)
        var transparent = false
        /** 4096 个颜色格子各自对应的调色板下标 */
        private val lookup = IntArray(4096)

        init {
            val count = IntArray(4096)
            val sumR = LongArray(4096)
            val sumG = LongArray(4096)
            val sumB = LongArray(4096)
            for (frame in frames) for (c in frame) {
                if (c ushr 24 < 128) {
                    transparent = true
                    continue
                }
                val bin = bin(c)
                count[bin]++
                sumR[bin] += ((c shr 16) and 0xFF).toLong()
                sumG[bin] += ((c shr 8) and 0xFF).toLong()
                sumB[bin] += (c and 0xFF).toLong()
            }
            val first = if (transparent) 1 else 0
            val chosen = (0 until 4096).filter { count[it] > 0 }
                .sortedByDescending { count[it] }
                .take(256 - first)
            val r = IntArray(256)
            val g = IntArray(256)
            val b = IntArray(256)
            chosen.forEachIndexed { i, bin ->
                val n = count[bin]
                r[first + i] = (sumR[bin] / n).toInt()
                g[first + i] = (sumG[bin] / n).toInt()
                b[first + i] = (sumB[bin] / n).toInt()
            }
            val used = first + chosen.size
            for (i in 0 until 256) {
                colors[i * 3] = r[i].toByte()
                colors[i * 3 + 1] = g[i].toByte()
                colors[i * 3 + 2] = b[i].toByte()
            }
            // 每个格子取距其中心最近的调色板颜色
            for (bin in 0 until 4096) {
                val cr = ((bin shr 8) shl 4) + 8
                val cg = (((bin shr 4) and 0xF) shl 4) + 8
                val cb = ((bin and 0xF) shl 4) + 8
                var best = first
                var bestDistance = Int.MAX_VALUE
                for (i in first until maxOf(used, first + 1)) {
                    val dr = r[i] - cr
                    val dg = g[i] - cg
                    val db = b[i] - cb
                    val distance = dr * dr + dg * dg + db * db
                    if (distance < bestDistance) {
                        bestDistance = distance
                        best = i
                    }
                }
                lookup[bin] = best
            }
            // 使用的颜色正好落在格子里的, 直接对应到该颜色
            chosen.forEachIndexed { i, bin -> lookup[bin] = first + i }
        }

        fun indices(frame: IntArray): ByteArray {
            val result = ByteArray(frame.size)
            for (i in frame.indices) {
                val c = frame[i]
                result[i] = if (c ushr 24 < 128) TRANSPARENT_INDEX.toByte() else lookup[bin(c)].toByte()
            }
            return result
        }

        private fun bin(c: Int) = (((c shr 20) and 0xF) shl 8) or (((c shr 12) and 0xF) shl 4) or ((c shr 4) and 0xF)

        companion object {
            const val TRANSPARENT_INDEX = 0
        }
    }

    /**
     * GIF 的 LZW 压缩 (最小码长 8): 码长从 9 位增到 12 位, 码表满 4096 时发清除码重来;
     * 码按低位在前打包, 再分成不超过 255 字节的数据块。
     */
    private class LzwEncoder(private val out: OutputStream) {
        private val block = ByteArray(255)
        private var blockSize = 0
        private var bitBuffer = 0
        private var bitCount = 0
        private var codeSize = 9

        fun encode(data: ByteArray) {
            val clear = 256
            val end = 257
            // 开放寻址哈希表: 键 = (前缀码 << 8) | 字节, 值 = 新码
            val keys = IntArray(HASH_SIZE) { -1 }
            val values = IntArray(HASH_SIZE)
            var next = end + 1
            writeCode(clear)
            if (data.isEmpty()) {
                writeCode(end)
                finish()
                return
            }
            var prefix = data[0].toInt() and 0xFF
            for (i in 1 until data.size) {
                val k = data[i].toInt() and 0xFF
                val key = (prefix shl 8) or k
                var slot = (key * 31 ushr 4) % HASH_SIZE
                while (keys[slot] != -1 && keys[slot] != key) slot = (slot + 1) % HASH_SIZE
                if (keys[slot] == key) {
                    prefix = values[slot]
                    continue
                }
                writeCode(prefix)
                growCodeSize(next)
                if (next < MAX_CODES) {
                    keys[slot] = key
                    values[slot] = next++
                } else {
                    writeCode(clear)
                    keys.fill(-1)
                    next = end + 1
                    codeSize = 9
                }
                prefix = k
            }
            writeCode(prefix)
            growCodeSize(next)
            writeCode(end)
            finish()
        }

        /** 解码器在码表下一个码达到 2^codeSize 时加宽, 这里与其同步 */
        private fun growCodeSize(next: Int) {
            if (next >= (1 shl codeSize) && codeSize < 12) codeSize++
        }

        private fun writeCode(code: Int) {
            bitBuffer = bitBuffer or (code shl bitCount)
            bitCount += codeSize
            while (bitCount >= 8) {
                writeByte(bitBuffer and 0xFF)
                bitBuffer = bitBuffer ushr 8
                bitCount -= 8
            }
        }

        private fun writeByte(b: Int) {
            block[blockSize++] = b.toByte()
            if (blockSize == 255) flushBlock()
        }

        private fun flushBlock() {
            if (blockSize == 0) return
            out.write(blockSize)
            out.write(block, 0, blockSize)
            blockSize = 0
        }

        private fun finish() {
            if (bitCount > 0) writeByte(bitBuffer and 0xFF)
            bitBuffer = 0
            bitCount = 0
            flushBlock()
            out.write(0)
        }

        companion object {
            const val HASH_SIZE = 5003
            const val MAX_CODES = 4096
        }
    }
}
