/*
 * Carries a micro-course viewing record across an Android Parcel: writeToParcel writes the three
 * strings and then the three longs in declaration order, and CREATOR.createFromParcel reads them
 * back in that same order, so any field change must update both sides.
 */
package com.xh.wronganswer.errordetail.bean

import android.os.Parcel
import android.os.Parcelable
import com.tencent.matrix.trace.core.AppMethodBeat

data class MicroCourseViewInfo(
    var remark: String,
    var userId: String,
    var userName: String,
    var viewDuration: Long,
    var viewTimes: Long,
    var viewUserQuantity: Long
) : Parcelable {
    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each AppMethodBeat.i call is matched by an AppMethodBeat.o with the same id, marking
        // method entry and exit for Matrix tracing.
        AppMethodBeat.i(36722);
        parcel.writeString(remark)
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeLong(viewDuration)
        parcel.writeLong(viewTimes)
        parcel.writeLong(viewUserQuantity)
        AppMethodBeat.o(36722);
    }

    companion object CREATOR : Parcelable.Creator<MicroCourseViewInfo> {
        override fun createFromParcel(parcel: Parcel): MicroCourseViewInfo {
            AppMethodBeat.i(36661);
            AppMethodBeat.i(36655);
            AppMethodBeat.o(36655);
            AppMethodBeat.o(36661);
            // A null string reads back as empty, which keeps the non-null String properties valid.
            return MicroCourseViewInfo(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<MicroCourseViewInfo?> {
            AppMethodBeat.i(36657);
            val newArray = arrayOfNulls<MicroCourseViewInfo>(size)
            AppMethodBeat.o(36657);
            return newArray
        }
    }

}
