// Stand-in for the doris media picker's MediaModel (library not served by any registry).
package com.doris.media.picker.model

import android.os.Parcel
import android.os.Parcelable
import com.doris.media.picker.utils.MediaUtils

/** One local media file. type: 1 image, 2 video, 3 audio. Two models are equal when their paths are. */
class MediaModel() : Parcelable {
    var path: String = ""
    var name: String = ""
    var size: Long = 0
    var width: Int = 0
    var height: Int = 0
    var type: Int = 1
    var duration: Long = 0
    var lastModifed: Long = 0

    /** size as text, e.g. "1.25MB". */
    val sizeTransform: String get() = MediaUtils.formatSize(size)

    /** duration (ms) as "mm:ss". */
    val durationTransform: String get() = MediaUtils.x(duration, false)

    private constructor(p: Parcel) : this() {
        path = p.readString() ?: ""
        name = p.readString() ?: ""
        size = p.readLong()
        width = p.readInt()
        height = p.readInt()
        type = p.readInt()
        duration = p.readLong()
        lastModifed = p.readLong()
    }

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(path)
        p.writeString(name)
        p.writeLong(size)
        p.writeInt(width)
        p.writeInt(height)
        p.writeInt(type)
        p.writeLong(duration)
        p.writeLong(lastModifed)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?) = other is MediaModel && other.path == path

    override fun hashCode() = path.hashCode()

    override fun toString() = "MediaModel(path=$path, ${width}x$height, size=$size)"

    companion object CREATOR : Parcelable.Creator<MediaModel> {
        override fun createFromParcel(p: Parcel) = MediaModel(p)
        override fun newArray(n: Int) = arrayOfNulls<MediaModel>(n)
    }
}
