/*
 * Carries one viewing-duration entry, three longs, across an Android Parcel: writeToParcel writes
 * microCourseId, userId and viewDuration in that order and createFromParcel reads them back by
 * position, so reordering either side swaps values silently.
 */
package com.xh.wronganswer.errordetail.bean

import android.os.Parcel
import android.os.Parcelable
import com.tencent.matrix.trace.core.AppMethodBeat

data class MicroCourseViewTime(
    var microCourseId: Long,
    var userId: Long,
    var viewDuration: Long
) : Parcelable {
    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Matched AppMethodBeat i/o calls with the same id bracket this method for Matrix tracing.
        AppMethodBeat.i(36781);
        parcel.writeLong(microCourseId)
        parcel.writeLong(userId)
        parcel.writeLong(viewDuration)
        AppMethodBeat.o(36781);
    }

    companion object CREATOR : Parcelable.Creator<MicroCourseViewTime> {
        override fun createFromParcel(parcel: Parcel): MicroCourseViewTime {
            AppMethodBeat.i(36750);
            AppMethodBeat.i(36747);
            AppMethodBeat.o(36747);
            AppMethodBeat.o(36750);
            // Arguments are evaluated left to right, so the reads fill the constructor in write
            // order.
            return MicroCourseViewTime(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<MicroCourseViewTime?> {
            AppMethodBeat.i(36749);
            val newArray = arrayOfNulls<MicroCourseViewTime>(size)
            AppMethodBeat.o(36749);
            return newArray
        }
    }

}
