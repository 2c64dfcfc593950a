/*
 * Packs a set of ids, flags, URLs, a user name, a role list and an optional unread-message list
 * into an Android Parcelable so it can be passed between components. writeToParcel writes the
 * nineteen properties in a fixed order and CREATOR.createFromParcel reads them back in that same
 * order, so the two must change together. The unread list is framed by a presence flag and a
 * count, and each element is written and read by UnReadMsg itself. equals, hashCode and toString
 * are spelled out over all nineteen properties, and every method brackets its body with
 * AppMethodBeat calls that share one id on every return path.
 */
package com.xh.wronganswer.errordetail.bean

import android.os.Parcel
import android.os.Parcelable
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.wronganswer.home.model.UnReadMsg

/**
 * Only stuPaintUrl, teacherPaintUrl and unreadMessageRes can come back null from a parcel; the
 * other String fields and roles are read with !!, so a parcel holding null for them fails to load.
 */
data class QuestionDetailBean(
        var id: Long,
        var isMicroCourse: Int,//否有微课
        var isQuestion: Int,
        var isTypical: Int,
        @JvmField var microCourse: String,//微课地址
        var qaRoomId: Long,//答疑id
        var questionId: String,//错题id
        var sourceType: Int,
        var status: Int,
        var stuPaintUrl: String?,
        var tag: Int,
        var taskId: Long,
        var teacherPaintUrl: String?,
        var topicUrl: String,//题目地址
        var userId: Int,
        var userName: String,//学生姓名
        var roles: ArrayList<String>,
        var microCourseNum: Int,
        var unreadMessageRes: MutableList<UnReadMsg>? = null
) : Parcelable {

/**
 * Any write added, removed or reordered here without the same change in createFromParcel shifts
 * every later read onto the wrong bytes.
 */
override fun writeToParcel(parcel: Parcel, flags: Int) {
AppMethodBeat.i(36850)
parcel.writeLong(id)
parcel.writeInt(isMicroCourse)
parcel.writeInt(isQuestion)
parcel.writeInt(isTypical)
parcel.writeString(microCourse)
parcel.writeLong(qaRoomId)
parcel.writeString(questionId)
parcel.writeInt(sourceType)
parcel.writeInt(status)
parcel.writeString(stuPaintUrl)
parcel.writeInt(tag)
parcel.writeLong(taskId)
parcel.writeString(teacherPaintUrl)
parcel.writeString(topicUrl)
parcel.writeInt(userId)
parcel.writeString(userName)
// Paired with createStringArrayList on the read side.
parcel.writeStringList(roles)
parcel.writeInt(microCourseNum)
// The var is copied into a local so the null check and the loop below use the same list reference.
val  unreadMessageResList=unreadMessageRes
// Layout is 0 for null, or 1, size, then each element; two messages give 1, 2, msg1, msg2, and an
// empty list gives 1, 0 and reads back as an empty list rather than null.
if(unreadMessageResList==null){
parcel.writeInt(0)
}else{
parcel.writeInt(1)
parcel.writeInt(unreadMessageResList.size)
unreadMessageResList.forEach {  
it.writeToParcel(parcel,flags)
}
}
AppMethodBeat.o(36850)
}

/**
 * Returning 0 declares that the parcel carries no file descriptors.
 */
override fun describeContents(): Int {
    return 0
}

/**
 * Returns false at the first differing property in declaration order; the lists are compared by
 * content through ==.
 */
override fun equals(other: Any?): Boolean {
    AppMethodBeat.i(36849)
    if (this === other) {
        AppMethodBeat.o(36849)
        return true
    }
    if (other !is QuestionDetailBean) {
        AppMethodBeat.o(36849)
        return false
    }
if (id != other.id) {
AppMethodBeat.o(36849)
return false
}
if (isMicroCourse != other.isMicroCourse) {
AppMethodBeat.o(36849)
return false
}
if (isQuestion != other.isQuestion) {
AppMethodBeat.o(36849)
return false
}
if (isTypical != other.isTypical) {
AppMethodBeat.o(36849)
return false
}
if (microCourse != other.microCourse) {
AppMethodBeat.o(36849)
return false
}
if (qaRoomId != other.qaRoomId) {
AppMethodBeat.o(36849)
return false
}
if (questionId != other.questionId) {
AppMethodBeat.o(36849)
return false
}
if (sourceType != other.sourceType) {
AppMethodBeat.o(36849)
return false
}
if (status != other.status) {
AppMethodBeat.o(36849)
return false
}
if (stuPaintUrl != other.stuPaintUrl) {
AppMethodBeat.o(36849)
return false
}
if (tag != other.tag) {
AppMethodBeat.o(36849)
return false
}
if (taskId != other.taskId) {
AppMethodBeat.o(36849)
return false
}
if (teacherPaintUrl != other.teacherPaintUrl) {
AppMethodBeat.o(36849)
return false
}
if (topicUrl != other.topicUrl) {
AppMethodBeat.o(36849)
return false
}
if (userId != other.userId) {
AppMethodBeat.o(36849)
return false
}
if (userName != other.userName) {
AppMethodBeat.o(36849)
return false
}
if (roles != other.roles) {
AppMethodBeat.o(36849)
return false
}
if (microCourseNum != other.microCourseNum) {
AppMethodBeat.o(36849)
return false
}
if (unreadMessageRes != other.unreadMessageRes) {
AppMethodBeat.o(36849)
return false
}
AppMethodBeat.o(36849)
return true
        }

/**
 * Folds the same properties equals checks, so equal objects get equal hashes. Starting with id 5,
 * whose Long hash is 5, and isMicroCourse 1, the second step gives 31 * 5 + 1 = 156; null fields
 * contribute 0.
 */
override fun hashCode(): Int {
AppMethodBeat.i(36844)
var result = id.hashCode()
result = 31 * result + isMicroCourse
result = 31 * result + isQuestion
result = 31 * result + isTypical
result = 31 * result + microCourse.hashCode()
result = 31 * result + qaRoomId.hashCode()
result = 31 * result + questionId.hashCode()
result = 31 * result + sourceType
result = 31 * result + status
result = 31 * result + (stuPaintUrl?.hashCode() ?: 0)
result = 31 * result + tag
result = 31 * result + taskId.hashCode()
result = 31 * result + (teacherPaintUrl?.hashCode() ?: 0)
result = 31 * result + topicUrl.hashCode()
result = 31 * result + userId
result = 31 * result + userName.hashCode()
result = 31 * result + roles.hashCode()
result = 31 * result + microCourseNum
result = 31 * result + (unreadMessageRes?.hashCode() ?: 0)
AppMethodBeat.o(36844)
return result
        }

        override fun toString(): String {
            AppMethodBeat.i(36839)
            // A null unread list prints as unreadMessageRes=null.
            val toString = "QuestionDetailBean(" +
                    "id=$id," +
                    " isMicroCourse=$isMicroCourse," +
                    " isQuestion=$isQuestion," +
                    " isTypical=$isTypical," +
                    " microCourse=$microCourse," +
                    " qaRoomId=$qaRoomId," +
                    " questionId=$questionId," +
                    " sourceType=$sourceType," +
                    " status=$status," +
                    " stuPaintUrl=$stuPaintUrl," +
                    " tag=$tag," +
                    " taskId=$taskId," +
                    " teacherPaintUrl=$teacherPaintUrl," +
                    " topicUrl=$topicUrl," +
                    " userId=$userId," +
                    " userName=$userName," +
                    " roles=$roles," +
                    " microCourseNum=$microCourseNum," +
                    " unreadMessageRes=$unreadMessageRes)"
            AppMethodBeat.o(36839)
            return toString
        }
        /**
         * Naming the companion CREATOR exposes it to Java as the static CREATOR field that
         * Parcelable lookup uses.
         */
        companion object CREATOR : Parcelable.Creator<QuestionDetailBean> { 
override fun createFromParcel(parcel: Parcel):QuestionDetailBean { 
AppMethodBeat.i(36791)
val id =parcel.readLong()
val isMicroCourse=parcel.readInt()
val isQuestion=parcel.readInt()
val isTypical=parcel.readInt()
// The !! throws NullPointerException if the parcel held null here.
val microCourse=parcel.readString()!!
val qaRoomId =parcel.readLong()
val questionId=parcel.readString()!!
val sourceType=parcel.readInt()
val status=parcel.readInt()
val stuPaintUrl =parcel.readString()
val tag=parcel.readInt()
val taskId =parcel.readLong()
val teacherPaintUrl =parcel.readString()
val topicUrl=parcel.readString()!!
val userId=parcel.readInt()
val userName=parcel.readString()!!
val roles=parcel.createStringArrayList()!!
val microCourseNum=parcel.readInt()
val unreadMessageRes: ArrayList<UnReadMsg>?
if(parcel.readInt()==0){
unreadMessageRes= null
}else{
val size=parcel.readInt()
// Capacity is preset to the written count.
val arrayList=ArrayList<UnReadMsg>(size)
repeat(size){
// Each element consumes its own bytes from the same parcel, so elements are read in the order they
// were written.
arrayList.add(UnReadMsg.CREATOR.createFromParcel(parcel))
}
unreadMessageRes=arrayList
}

val questionDetailBean= QuestionDetailBean(
id,
isMicroCourse,
isQuestion,
isTypical,
microCourse,
qaRoomId,
questionId,
sourceType,
status,
stuPaintUrl,
tag,
taskId,
teacherPaintUrl,
topicUrl,
userId,
userName,
roles,
microCourseNum,
unreadMessageRes)
AppMethodBeat.o(36791)
return questionDetailBean
        }

        override fun newArray(size: Int): Array<QuestionDetailBean?> {
            AppMethodBeat.i(36792)
            // Slots start as null and are filled by the caller.
            val array = arrayOfNulls<QuestionDetailBean>(size)
            AppMethodBeat.o(36792)
            return array
        }
        }
            }
