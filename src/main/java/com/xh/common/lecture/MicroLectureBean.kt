/*
 * Carries one micro-lecture record as nullable strings that can be sorted and passed between
 * Android components. Parcel reads are positional, so the Parcel constructor and writeToParcel
 * must list the sixteen fields in the same order. compareTo parses three of the strings as
 * integers to order records.
 */
package com.xh.common.lecture

import android.os.Parcel
import android.os.Parcelable

data class MicroLectureBean(
    var questionId: String? = null,
    var createUserId: String? = null,
    var publicType: String? = null,
    var lectureLength: String? = null,
    var lectureName: String? = null,
    var createTime: String? = null,
    var fineStatus: String? = null,
    var auditStatus: String? = null,
    var totalPlayTimes: String? = null,
    var schoolId: String? = null,
    var lectureUrl: String? = null,
    var userName: String? = null,
    var lectureId: String? = null,

    var source: String? = null,

    var defaultType: String? = null,

    var schoolName: String? = null

) : Comparable<MicroLectureBean>, Parcelable {

    /**
     * Reads the fields in declaration order to match writeToParcel, so a new field must be
     * inserted at the same position in both places.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun compareTo(other: MicroLectureBean): Int {
        // Compares by publicType (reversed), then source (reversed), then fineStatus
        val int1 = Integer.parseInt(this.publicType ?: "-1")
        // A null field becomes -1, so for publicType and source (reversed) it sorts after any
        // non-negative value; a non-numeric string throws NumberFormatException.
        val int2 = Integer.parseInt(other.publicType ?: "-1")
        val source1 = Integer.parseInt(this.source ?: "-1")
        val source2 = Integer.parseInt(other.source ?: "-1")
        val status1 = Integer.parseInt(this.fineStatus ?: "-1")
        val status2 = Integer.parseInt(other.fineStatus ?: "-1")
        // Example: publicType "2" against "1" gives 1 - 2 = -1, so higher publicType comes first;
        // with equal publicType, source 0 against 3 gives 3 - 0 = 3, so higher source comes first;
        // with both equal, fineStatus 1 against 0 gives 1, so fineStatus ascends.
        return if (int1 == int2) {
            if (source1 == source2) {
                status1 - status2
            } else {
                source2 - source1
            }
        } else {
            int2 - int1
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(questionId)
        parcel.writeString(createUserId)
        parcel.writeString(publicType)
        parcel.writeString(lectureLength)
        parcel.writeString(lectureName)
        parcel.writeString(createTime)
        parcel.writeString(fineStatus)
        parcel.writeString(auditStatus)
        parcel.writeString(totalPlayTimes)
        parcel.writeString(schoolId)
        parcel.writeString(lectureUrl)
        parcel.writeString(userName)
        parcel.writeString(lectureId)
        parcel.writeString(source)
        parcel.writeString(defaultType)
        parcel.writeString(schoolName)
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel, and newArray returns an
     * array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<MicroLectureBean> {
        override fun createFromParcel(parcel: Parcel): MicroLectureBean {
            return MicroLectureBean(parcel)
        }

        override fun newArray(size: Int): Array<MicroLectureBean?> {
            return arrayOfNulls(size)
        }
    }
}
