/*
 * Carries one offline question save request and moves it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order: each nullable Int or object gets a 0/1 presence flag before its value, while strings
 * and string lists are written directly. The equals, hashCode and toString overrides cover the
 * same ten properties. The traced methods call the Matrix AppMethodBeat.i marker on entry and
 * AppMethodBeat.o with the same id before every return.
 */
package com.xh.common.bean

import android.os.Parcel
import android.os.Parcelable
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * offlineUrl and updateOfflineUrl have no defaults, so callers must always pass both;
 * updateOfflineUrl is the only non-null String, and repeatLearnJoin defaults to 0.
 */
data class OfflineQuestionSaveRequest(
    var categoryIdList: MutableList<String>? = null,
    val gradeTime: Int?=null,
    var masteryId: Int?=null,
    var offlineQuestionAnswer: OfflineQuestionAnswer?=null,
    var offlineUrl: String?,
    var questionExperience: QuestionExperience?=null,
    var subjectId: Int?=null,
    var updateOfflineUrl: String,
    var wrongLabelList: MutableList<String>? = null,


    var repeatLearnJoin:Int=0,

) : Parcelable {
    /**
     * Compares all ten properties in declaration order and returns at the first mismatch; lists
     * compare by content, so two requests holding distinct but equal lists are equal.
     */
    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(15591);
        if (this === other) {
            AppMethodBeat.o(15591);
            return true
        }
        if (other !is OfflineQuestionSaveRequest) {
            AppMethodBeat.o(15591);
            return false
        }

        if (categoryIdList != other.categoryIdList) {
            AppMethodBeat.o(15591);
            return false
        }
        if (gradeTime != other.gradeTime) {
            AppMethodBeat.o(15591);
            return false
        }
        if (masteryId != other.masteryId) {
            AppMethodBeat.o(15591);
            return false
        }
        if (offlineQuestionAnswer != other.offlineQuestionAnswer) {
            AppMethodBeat.o(15591);
            return false
        }
        if (offlineUrl != other.offlineUrl) {
            AppMethodBeat.o(15591);
            return false
        }
        if (questionExperience != other.questionExperience) {
            AppMethodBeat.o(15591);
            return false
        }
        if (subjectId != other.subjectId) {
            AppMethodBeat.o(15591);
            return false
        }
        if (updateOfflineUrl != other.updateOfflineUrl) {
            AppMethodBeat.o(15591);
            return false
        }
        if (wrongLabelList != other.wrongLabelList) {
            AppMethodBeat.o(15591);
            return false
        }
        if (repeatLearnJoin != other.repeatLearnJoin) {
            AppMethodBeat.o(15591);
            return false
        }

        AppMethodBeat.o(15591);
        return true
    }

    /**
     * Folds the same fields as equals with multiplier 31, a null counting as 0, and Int arithmetic
     * wraps silently; with every nullable field null, updateOfflineUrl hashing to h and
     * repeatLearnJoin 1, the result is 31*(31*h)+1 = 961h+1.
     */
    override fun hashCode(): Int {
        AppMethodBeat.i(15589);
        var result = categoryIdList?.hashCode() ?: 0
        result = 31 * result + (gradeTime?.hashCode() ?: 0)
        result = 31 * result + (masteryId?.hashCode() ?: 0)
        result = 31 * result + (offlineQuestionAnswer?.hashCode() ?: 0)
        result = 31 * result + (offlineUrl?.hashCode() ?: 0)
        result = 31 * result + (questionExperience?.hashCode() ?: 0)
        result = 31 * result + (subjectId?.hashCode() ?: 0)
        result = 31 * result + updateOfflineUrl.hashCode()
        result = 31 * result + (wrongLabelList?.hashCode() ?: 0)
        result = 31 * result + repeatLearnJoin
        AppMethodBeat.o(15589);
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(15587);
        val s = "OfflineQuestionSaveRequest(categoryIdList=$categoryIdList, gradeTime=$gradeTime" +
                ", masteryId=$masteryId, offlineQuestionAnswer=$offlineQuestionAnswer, offlineUrl" +
                "=$offlineUrl, questionExperience=$questionExperience, subjectId=$subjectId" +
                ", updateOfflineUrl=$updateOfflineUrl, wrongLabelList=$wrongLabelList, repeatLearnJoin" +
                "=$repeatLearnJoin)"
        AppMethodBeat.o(15587);
        return s
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(15592);
        // writeStringList records a null list as -1, and createStringArrayList returns null for
        // it, so null lists survive the round trip.
        parcel.writeStringList(categoryIdList)
        // gradeTime is a val, so it smart-casts without !!; the var properties below need !!
        // because Kotlin does not smart-cast mutable properties.
        if(gradeTime==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(gradeTime)
        }
        if(masteryId==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(masteryId!!)
        }

        if(offlineQuestionAnswer==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The answer is written inline through its own writeToParcel with no class name, so
            // the reader must call OfflineQuestionAnswer.CREATOR directly rather than
            // readParcelable.
            offlineQuestionAnswer!!.writeToParcel(parcel, flags)
        }

        parcel.writeString(offlineUrl)
        if(questionExperience==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // writeParcelable also records the class name, which is why the reader uses
            // readParcelable with that class's loader.
            parcel.writeParcelable(questionExperience, flags)
        }

        if(subjectId==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(subjectId!!)
        }
        // This string has no flag because the property is non-null; the reader asserts with !! and
        // throws if a null was stored.
        parcel.writeString(updateOfflineUrl)
        parcel.writeStringList(wrongLabelList)
        // Written last; any new field must go at the same position here and in createFromParcel.
        parcel.writeInt(repeatLearnJoin)
        AppMethodBeat.o(15592);
    }

    companion object CREATOR : Parcelable.Creator<OfflineQuestionSaveRequest> {
        /**
         * Kotlin evaluates constructor arguments left to right, so the reads follow the write
         * order; in each flagged argument the flag is read first, and a 0 flag skips the value
         * read.
         */
        override fun createFromParcel(parcel: Parcel): OfflineQuestionSaveRequest {
            AppMethodBeat.i(36154);
            val createFromParcel = OfflineQuestionSaveRequest(
                parcel.createStringArrayList(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else OfflineQuestionAnswer.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readParcelable(QuestionExperience::class.java.classLoader),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.readInt()
            )
            AppMethodBeat.o(36154);
            return createFromParcel
        }

        /**
         * Returns an array of nulls of the requested size for Parcel array unmarshalling.
         */
        override fun newArray(size: Int): Array<OfflineQuestionSaveRequest?> {
            AppMethodBeat.i(36152);
            val  array= arrayOfNulls<OfflineQuestionSaveRequest>(size)
            AppMethodBeat.o(36152);
            return array
        }
    }

    /**
     * Only emits trace markers; no state is set up here.
     */
    init {
        AppMethodBeat.i(15552);
        AppMethodBeat.o(15552);
    }
}
