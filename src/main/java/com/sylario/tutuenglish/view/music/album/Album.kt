/*
 * Describes an album, with optional name, image, recommendation text, a song count and a mutable
 * playing flag. It is Parcelable so AlbumActivity can pass it to SongActivity as an Intent extra.
 */
package com.sylario.tutuenglish.view.music.album

import android.os.Parcel
import android.os.Parcelable

data class Album(
        val id: Long,
        val name: String? = null,
        val imgUrl: String? = null,
        val type: Int,
        val count: Int = 0,
        val recommend: String? = null,
        var isPlay: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side and not
     * the other misreads every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(imgUrl)
        parcel.writeInt(type)
        parcel.writeInt(count)
        parcel.writeString(recommend)
        // The flag is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (isPlay) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel): Album {
            return Album(parcel)
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }
}
