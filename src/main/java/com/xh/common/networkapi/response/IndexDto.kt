/*
 * Holds an index with optional notes and a selection flag, and flattens them into a Parcel so
 * instances can pass between Android components.
 */
package com.xh.common.networkapi.response

import android.os.Parcel
import android.os.Parcelable

data class IndexDto(
    var index: Int=0,
    var notes: String?= null,
    var isSelected: Boolean=false
) : Parcelable {

    /**
     * The write order (index, notes, flag) must match the read order in createFromParcel, and the
     * Boolean travels as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(notes)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IndexDto> {
        override fun createFromParcel(parcel: Parcel): IndexDto {
            return IndexDto(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<IndexDto?> {
            return arrayOfNulls(size)
        }
    }
}
