/*
 * Copies a student's saved handwriting back onto a question. assignStudentAnswer parses the stored
 * answer string into result entities, reads the answer file named by the first entity's stuReply
 * through HwUtils.read, and keeps only ANSWER-area packs indexed by blank. Each result then takes
 * the handwriting for its index and the first answer file's input type, and the results are set on
 * the question entity as a SparseArray. If the answer is null, parses to nothing, points to a
 * missing file or yields no packs, the question is left unchanged.
 */
package com.xh.common.utils.yunzuoye

import android.util.SparseArray
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.xh.common.bean.DataPacketBean
import com.xh.common.databaseapi.table.bean.AnswerDtoBean
import com.xh.common.utils.FileUtils
import com.xh.common.utils.QuestionUtils
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTResultEntity
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset

object YunZuoYeQuestionUtils {

    @JvmStatic
    fun assignStudentAnswer(answerDto: AnswerDtoBean?, qtQuestion: QTQuestion) {
        if (answerDto == null) {
            return
        }
        val studentAnswer = answerDto.studentAnswer ?: return
        setQtResultEntitiesOfYunZuoYe(qtQuestion, studentAnswer)
    }

    private fun setQtResultEntitiesOfYunZuoYe(qtQuestion: QTQuestion, studentAnswer: String) {
        // Uses the first answer file's inputType, or 0 when the list is null or empty.
        val inputType = qtQuestion.qtQuestionEntity.questionContent.answerFileList?.run {
            if (isNotEmpty()) {
                get(0).inputType
            } else {
                0
            }
        } ?: 0
        val oldQTResultEntities = QuestionUtils.parseStudentAnswer(studentAnswer)
        if (oldQTResultEntities.isNullOrEmpty()) return
        // The path is read from the first entity's stuReply before the loop below overwrites every
        // stuReply.
        val path = FileUtils.getAnswerFileSavePath(oldQTResultEntities[0].stuReply)
        if (!File(path).exists()) return
        val map = HwUtils.read(path)
        if (map.isNullOrEmpty()) return
        // Student handwriting of the answer area, keyed by blank index
        val sparseArray = SparseArray<String>()
        map.values.forEach {
            if (it.hwArea == HwArea.ANSWER) {
                // Packs with the same emptyIndex overwrite each other, so the last one in map
                // order wins.
                sparseArray.put(it.emptyIndex, it.stuDoing)
            }
        }
        val qtResultEntities = SparseArray<QTResultEntity>()
        for (oldResult in oldQTResultEntities) {
            // Only 0 is changed to 2; every other proofreadResult is kept.
            if (oldResult.proofreadResult == 0) {
                oldResult.proofreadResult = 2
            }
            oldResult.inputType = inputType
            // SparseArray.get returns null when no handwriting exists for this index, so that
            // blank's reply becomes null.
            oldResult.stuReply = sparseArray.get(oldResult.index)
            oldResult.isShowProofreadRed = true
            // Results with a repeated index replace the earlier one.
            qtResultEntities.put(oldResult.index, oldResult)
        }
        qtQuestion.qtQuestionEntity.resultDataSparse = qtResultEntities
    }


    private class ReadDataPacketDataPackets: TypeToken<Map<String, DataPacketBean>>()
    /**
     * Decodes the file as UTF-8 and returns an empty map when parsing gives null or any exception
     * is thrown.
     */
    private fun readDataPacket(file: File): Map<String, DataPacketBean> {
        return try {
            val input = FileInputStream(file)
            val arr = ByteArray(input.available())
            input.read(arr)
            val str = String(arr, Charset.forName("UTF-8"))
            input.close()
            val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
            val map = gson.fromJson<Map<String, DataPacketBean>>(str, ReadDataPacketDataPackets().type)
            map ?: hashMapOf()
        } catch (ex: Exception) {
            hashMapOf()
        }
    }

}
