/*
 * Hand-written Parcelable for one unread message.
 */
package com.xh.wronganswer.home.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 一条未读消息：消息类型与 id
 */
class UnReadMsg(
    var id: Long = 0,
    var type: Int = 0
) : Parcelable {

    /**
     * Writes the long id, then the int type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnReadMsg> = object : Parcelable.Creator<UnReadMsg> {
            // Reads in the exact order writeToParcel wrote, long first and then int. Any change to
            // either side must change both.
            override fun createFromParcel(parcel: Parcel) = UnReadMsg(parcel.readLong(), parcel.readInt())
            override fun newArray(size: Int): Array<UnReadMsg?> = arrayOfNulls(size)
        }
    }
}
