/*
 * Carries a course entry's id, link, item type and picture URL, and makes it Parcelable.
 * writeToParcel flattens the four fields into a Parcel, and CREATOR rebuilds a HomeEntry through
 * the Parcel constructor, so both sides must keep the same field order and types.
 */
package com.sylario.tutuenglish.data.course

import android.os.Parcel
import android.os.Parcelable

/**
 * <pre>
 *     desc   : 课程的入口页
 * </pre>
 */
data class HomeEntry(
        val id: String,
        val link: String,
        val itemType: Int,
        val picUrl: String
) : Parcelable {

    // Fields are read in the same order writeToParcel writes them
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(link)
        parcel.writeInt(itemType)
        parcel.writeString(picUrl)
    }

    /**
     * Zero means the flattened data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeEntry> {
        override fun createFromParcel(parcel: Parcel): HomeEntry {
            return HomeEntry(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<HomeEntry?> {
            return arrayOfNulls(size)
        }
    }
}
