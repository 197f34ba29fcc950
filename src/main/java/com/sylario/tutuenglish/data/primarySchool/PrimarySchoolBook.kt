/*
 * Carries one book's display data and makes it Parcelable so it can be passed inside an Intent or
 * Bundle. The Parcel constructor must read the fields in exactly the order that writeToParcel
 * writes them.
 */
package com.sylario.tutuenglish.data.primarySchool

import android.os.Parcel
import android.os.Parcelable

data class PrimarySchoolBook(
    val id: Long,
    val icon: String,
    val name: String,
    val presentation: String? = null,
    val randomUserIcons: List<String>? = null,
    val totalUsers: Long? = null
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, so swapping any two reads would assign
     * the wrong values to the fields that follow.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readValue(Long::class.java.classLoader) as? Long
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeString(presentation)
        parcel.writeStringList(randomUserIcons)
        // writeValue stores a type tag with the value, so a null totalUsers reads back as null
        // rather than zero.
        parcel.writeValue(totalUsers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrimarySchoolBook> {
        override fun createFromParcel(parcel: Parcel): PrimarySchoolBook {
            return PrimarySchoolBook(parcel)
        }

        override fun newArray(size: Int): Array<PrimarySchoolBook?> {
            return arrayOfNulls(size)
        }
    }
}
