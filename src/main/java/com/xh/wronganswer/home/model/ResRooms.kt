/*
 * Holds a list of room records, each a Data value that Android components can pass to each other
 * as a Parcelable. writeToParcel writes a Data field by field, and the Parcel constructor, reached
 * through CREATOR, rebuilds it by reading the same 22 values in the same order; the unread message
 * list is not carried across. Equality, hashing and the text form are written out by hand over all
 * 23 properties. Every method body with trace calls opens with AppMethodBeat.i and calls
 * AppMethodBeat.o with the same id before each return.
 */
package com.xh.wronganswer.home.model

import android.os.Parcel
import android.os.Parcelable
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseResBean

class ResRooms : BaseResBean() {

    /**
     * Stays null until something assigns it, so readers must handle null as well as an empty list.
     */
    var data:MutableList<Data>? = null

    /**
     * 教辅对象
     */
    data class Data(
        //  教辅可用容量(单位M)
        var availableCapacity: Long = 0,
        //	课本版本ID
        var bookVersion: Int = 0,
        //	课本版本名称
        var bookVersionName: String? = "",
        //  创建房主的简介
        var description: String? = "",
        //	教辅已存容量(默认0)(单位M)
        var existingCapacity: Long = 0,
        //	消息历史记录状态(1：历史可见，0：历史不可见)
        var historyStatus: Int = 0,
        //  创建房主的房间的名称
        var name: String? = "",
        //  创建房主的头像
        var ownerAvatar: String? = "",
        //  创建房主的名字
        var ownerName: String? = "",
        //  教辅类型(0：私有教辅，1：公有教辅)
        var publicTag: Int = 0,
        //  教辅ID
        var qaRoomId: Long = 0,
        //  学段ID
        var stageId: Int = 0,
        //  学段名称
        var stageName: String? = "",
        //  教辅房间状态(0:老师在一个APP(或，没有选老师)。1:老师选的是bulter。2:老师选的是lo伴。)
        var status: Int = 0,
        //  学生数量(默认0)
        var stuCapacity: Int = 0,
        //  科目id
        var subjectId: Int = 0,
        //  科目名称
        var subjectName: String? = "",
        //  老师ID
        var teacherId: Long = 0,
        //  老师名称
        var teacherName: String? = "",
        //  老师数量
        var teacherNum: Long = 0,
        //  年级id
        var termId: Int = 0,
        //  年级名称
        var termName: String? = "",
        // 未读消息
        var unreadMessageRes: MutableList<UnReadMsg>? = null
    ): Parcelable {
        /**
         * Reads 22 values in declaration order, which must match writeToParcel slot for slot,
         * because reading a Long where an Int was written shifts every later value.
         * unreadMessageRes is not read, so it keeps its default null. readString may return null,
         * which the nullable String properties accept.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString()
        ) {
            // These trace calls run only after the delegated call above has finished all of its
            // reads.
            AppMethodBeat.i(50354)
            AppMethodBeat.o(50354)
        }

        /**
         * Writes the same 22 properties in the order the Parcel constructor reads them. Longs and
         * Ints must keep their widths, and a new property has to go into the same slot on both
         * sides. flags is not used.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(50356)
            parcel.writeLong(availableCapacity)
            parcel.writeInt(bookVersion)
            parcel.writeString(bookVersionName)
            parcel.writeString(description)
            parcel.writeLong(existingCapacity)
            parcel.writeInt(historyStatus)
            parcel.writeString(name)
            parcel.writeString(ownerAvatar)
            parcel.writeString(ownerName)
            parcel.writeInt(publicTag)
            parcel.writeLong(qaRoomId)
            parcel.writeInt(stageId)
            parcel.writeString(stageName)
            parcel.writeInt(status)
            parcel.writeInt(stuCapacity)
            parcel.writeInt(subjectId)
            parcel.writeString(subjectName)
            parcel.writeLong(teacherId)
            parcel.writeString(teacherName)
            parcel.writeLong(teacherNum)
            parcel.writeInt(termId)
            // termName is the last value written. unreadMessageRes is left out, so a copy rebuilt
            // from the parcel has a null list and will not equal an original whose list is
            // non-null.
            parcel.writeString(termName)
            AppMethodBeat.o(50356)
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Compares the 23 properties in declaration order and returns false at the first
         * difference. String and list properties use ==, so two nulls count as equal and lists
         * compare element by element through their elements' equals.
         */
        override fun equals(other: Any?): Boolean {
            AppMethodBeat.i(50411)
            if (this === other) {
                AppMethodBeat.o(50411)
                return true
            }
            // Also covers a null other, since null is not a Data.
            if (other !is Data) {
                AppMethodBeat.o(50411)
                return false
            }
            if (availableCapacity != other.availableCapacity) {
                AppMethodBeat.o(50411)
                return false
            }
            if (bookVersion != other.bookVersion) {
                AppMethodBeat.o(50411)
                return false
            }
            if (bookVersionName != other.bookVersionName) {
                AppMethodBeat.o(50411)
                return false
            }
            if (description != other.description) {
                AppMethodBeat.o(50411)
                return false
            }
            if (existingCapacity != other.existingCapacity) {
                AppMethodBeat.o(50411)
                return false
            }
            if (historyStatus != other.historyStatus) {
                AppMethodBeat.o(50411)
                return false
            }
            if (name != other.name) {
                AppMethodBeat.o(50411)
                return false
            }
            if (ownerAvatar != other.ownerAvatar) {
                AppMethodBeat.o(50411)
                return false
            }
            if (ownerName != other.ownerName) {
                AppMethodBeat.o(50411)
                return false
            }
            if (publicTag != other.publicTag) {
                AppMethodBeat.o(50411)
                return false
            }
            if (qaRoomId != other.qaRoomId) {
                AppMethodBeat.o(50411)
                return false
            }
            if (stageId != other.stageId) {
                AppMethodBeat.o(50411)
                return false
            }
            if (stageName != other.stageName) {
                AppMethodBeat.o(50411)
                return false
            }
            if (status != other.status) {
                AppMethodBeat.o(50411)
                return false
            }
            if (stuCapacity != other.stuCapacity) {
                AppMethodBeat.o(50411)
                return false
            }
            if (subjectId != other.subjectId) {
                AppMethodBeat.o(50411)
                return false
            }
            if (subjectName != other.subjectName) {
                AppMethodBeat.o(50411)
                return false
            }
            if (teacherId != other.teacherId) {
                AppMethodBeat.o(50411)
                return false
            }
            if (teacherName != other.teacherName) {
                AppMethodBeat.o(50411)
                return false
            }
            if (teacherNum != other.teacherNum) {
                AppMethodBeat.o(50411)
                return false
            }
            if (termId != other.termId) {
                AppMethodBeat.o(50411)
                return false
            }
            if (termName != other.termName) {
                AppMethodBeat.o(50411)
                return false
            }
            if (unreadMessageRes != other.unreadMessageRes) {
                AppMethodBeat.o(50411)
                return false
            }
            AppMethodBeat.o(50411)
            return true
        }

        /**
         * Folds the same 23 properties as equals with the multiply-by-31 step and counts a null
         * String or list as 0, so equal values give equal hashes. Example: availableCapacity 0
         * starts result at 0, bookVersion 2 makes it 31*0+2 = 2, and a null bookVersionName then
         * makes it 31*2+0 = 62.
         */
        override fun hashCode(): Int {
            AppMethodBeat.i(50403)
            var result = availableCapacity.hashCode()
            result = 31 * result + bookVersion
            result = 31 * result + if (bookVersionName != null) bookVersionName.hashCode() else 0
            result = 31 * result + if (description != null) description.hashCode() else 0
            result = 31 * result + existingCapacity.hashCode()
            result = 31 * result + historyStatus
            result = 31 * result + if (name != null) name.hashCode() else 0
            result = 31 * result + if (ownerAvatar != null) ownerAvatar.hashCode() else 0
            result = 31 * result + if (ownerName != null) ownerName.hashCode() else 0
            result = 31 * result + publicTag
            result = 31 * result + qaRoomId.hashCode()
            result = 31 * result + stageId
            result = 31 * result + if (stageName != null) stageName.hashCode() else 0
            result = 31 * result + status
            result = 31 * result + stuCapacity
            result = 31 * result + subjectId
            result = 31 * result + if (subjectName != null) subjectName.hashCode() else 0
            result = 31 * result + teacherId.hashCode()
            result = 31 * result + if (teacherName != null) teacherName.hashCode() else 0
            result = 31 * result + teacherNum.hashCode()
            result = 31 * result + termId
            result = 31 * result + if (termName != null) termName.hashCode() else 0
            result = 31 * result + if (unreadMessageRes != null) unreadMessageRes.hashCode() else 0
            AppMethodBeat.o(50403)
            return result
        }

        /**
         * Builds the text by concatenating all 23 properties, so null values print as null and the
         * list prints through its own toString.
         */
        override fun toString(): String {
            AppMethodBeat.i(50394)
            val text = "Data(availableCapacity=" + availableCapacity + ", bookVersion=" + bookVersion + ", bookVersionName=" + bookVersionName + ", description=" + description + ", existingCapacity=" + existingCapacity + ", historyStatus=" + historyStatus + ", name=" + name + ", ownerAvatar=" + ownerAvatar + ", ownerName=" + ownerName + ", publicTag=" + publicTag + ", qaRoomId=" + qaRoomId + ", stageId=" + stageId + ", stageName=" + stageName + ", status=" + status + ", stuCapacity=" + stuCapacity + ", subjectId=" + subjectId + ", subjectName=" + subjectName + ", teacherId=" + teacherId + ", teacherName=" + teacherName + ", teacherNum=" + teacherNum + ", termId=" + termId + ", termName=" + termName + ", unreadMessageRes=" + unreadMessageRes + ")"
            AppMethodBeat.o(50394)
            return text
        }

        /**
         * The companion is named CREATOR so that the Parcelable machinery finds it as a static
         * field. createFromParcel hands each parcel to the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            /**
             * Returns an array of the requested size that holds only nulls, for the caller to
             * fill.
             */
            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

    }


}
