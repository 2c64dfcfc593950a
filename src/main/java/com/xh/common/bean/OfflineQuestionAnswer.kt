/*
 * Holds one answer as a note file, text and URL string, all nullable, and implements Parcelable so
 * it can travel in an Android Parcel. writeToParcel writes the three strings in a fixed order and
 * CREATOR reads them back in that same order, so both must change together.
 */
package com.xh.common.bean

import android.os.Parcel
import android.os.Parcelable

//答案模型
data class OfflineQuestionAnswer(
        var answerNoteFile: String? = null,
        var answerText: String? = null,
        var answerUrl: String? = null
) : Parcelable {
        /**
         * Naming the companion CREATOR gives the class the static CREATOR field Android uses to
         * rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<OfflineQuestionAnswer> {
                override fun createFromParcel(parcel: Parcel): OfflineQuestionAnswer {
                        com.tencent.matrix.trace.core.AppMethodBeat.i(5935)
                        // Arguments are read as note file, text, URL, matching the write order.
                        val createFromParcel = OfflineQuestionAnswer(parcel.readString(), parcel.readString(), parcel.readString())
                        com.tencent.matrix.trace.core.AppMethodBeat.o(5935)
                        return createFromParcel
                }

                override fun newArray(size: Int): Array<OfflineQuestionAnswer?> {
                        com.tencent.matrix.trace.core.AppMethodBeat.i(5936)
                        val offlineQuestionAnswerArr = arrayOfNulls<OfflineQuestionAnswer>(size)
                        com.tencent.matrix.trace.core.AppMethodBeat.o(5936)
                        return offlineQuestionAnswerArr
                }
        }

        override fun describeContents(): Int {
                // No field holds a file descriptor, so no content flags are set.
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                com.tencent.matrix.trace.core.AppMethodBeat.i(5598)
                parcel.writeString(this.answerNoteFile)
                parcel.writeString(this.answerText)
                parcel.writeString(this.answerUrl)
                com.tencent.matrix.trace.core.AppMethodBeat.o(5598)
        }
}
