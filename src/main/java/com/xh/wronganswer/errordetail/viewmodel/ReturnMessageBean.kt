/*
 * Carries a topic id and a message id across Android Parcel boundaries. writeToParcel and CREATOR
 * must write and read the fields in the same order: topicId first, then messageId.
 */
package com.xh.wronganswer.errordetail.viewmodel

import android.os.Parcel
import android.os.Parcelable

/**
 * 消息被打回 不重复判断
 */
class ReturnMessageBean(
    //    topicId
    var topicId: String,
    //    messageId
    var messageId: Long,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(topicId)
        out.writeLong(messageId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReturnMessageBean> =
            object : Parcelable.Creator<ReturnMessageBean> {

                // The string is read before the long to match writeToParcel; a null topicId in the
                // parcel makes the !! throw.
                override fun createFromParcel(parcel: Parcel): ReturnMessageBean {
                    return ReturnMessageBean(
                        parcel.readString()!!,
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<ReturnMessageBean?> {
                    return arrayOfNulls(size)
                }

            }
    }


}
