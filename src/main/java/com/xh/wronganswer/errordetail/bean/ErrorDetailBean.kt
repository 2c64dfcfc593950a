/*
 * Carries a user's id, name and image URL plus three mutable Long ids, and can be sent through a
 * Parcel. writeToParcel and CREATOR.createFromParcel must use the same field order: three Longs,
 * then an Int, then two Strings.
 */
package com.xh.wronganswer.errordetail.bean

import android.os.Parcel
import android.os.Parcelable

import com.tencent.matrix.trace.core.AppMethodBeat

data class ErrorDetailBean(
    var answerRoomId: Long = 0L,
    var taskId: Long = 0L,
    var topicId: Long = 0L,
    val userId: Int,
    val userName: String,
    val imageUrl: String
) : Parcelable {

    init {
        AppMethodBeat.i(36398)
        AppMethodBeat.o(36398)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(36434)
        // This order must match the reads in createFromParcel, because reordering either side
        // shifts every later field.
        parcel.writeLong(answerRoomId)
        parcel.writeLong(taskId)
        parcel.writeLong(topicId)
        parcel.writeInt(userId)
        parcel.writeString(userName)
        parcel.writeString(imageUrl)
        AppMethodBeat.o(36434)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorDetailBean> {
            override fun createFromParcel(parcel: Parcel): ErrorDetailBean {
                AppMethodBeat.i(36391)
                val errorDetailBean = ErrorDetailBean(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
                AppMethodBeat.o(36391)
                return errorDetailBean
            }

            // Builds typed arrays when parcels hold arrays of this type, and every slot starts as
            // null.
            override fun newArray(size: Int): Array<ErrorDetailBean?> {
                AppMethodBeat.i(36393)
                val errorDetailBeans = arrayOfNulls<ErrorDetailBean>(size)
                AppMethodBeat.o(36393)
                return errorDetailBeans
            }
        }
    }

}
