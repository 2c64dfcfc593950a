/*
 * Carries the full detail of one question together with the student's answer, notes, tags and
 * micro lectures. Child questions of the same type nest in sonQuestionList. Most fields are plain
 * mutable values. The two computed properties turn note, originNote and conclusion into a usable
 * file reference: a URL is mapped through FileUtils.getAnswerFileSavePath, and other text is
 * passed through unchanged. Both getters and the imageReview setter are wrapped in a matching pair
 * of AppMethodBeat trace calls.
 */
package com.xh.common.bean

import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.lecture.MicroLectureBean
import com.xh.common.utils.FileUtils
import com.xh.questiontype.bean.QTQuestionAnswer

class QuestionDetailResInfoBean {
    var redoSubmit: ReDoResultDetail? = null
    var questionIndex: Long = 0L
    var questionSystemType: Int = 0
    var studentAnswer: String? = null
    var difficulty: Int = 0
    var createdDate:Long? = 0L
    var imageType: String? = null
    var checkType: Int = 0
    var answerFiles: List<QTQuestionAnswer>? = null
    var answersContentType: Int? = null
    var isDifficult: Boolean? = null
    var knowLevel: Int? = null
    var source: Long = 0
    var totalScores: Long = 0L
    var errorCount: Int = 0
    var note: String? = null    //解答内容
    var originNote: String? = null
    var conclusion: String? = null
    var lectures: ArrayList<MicroLectureBean>? = null
    var nodes: ArrayList<Nodes>? = null
    var explainContentType: Int = 0
    var explainContent: String? = null
    var drawingUrl: String? = null
    var stemContentType: Int = 0
    var stemContent: String? = null
    var questionId: String? = null
    var sourceBookId: String? = null
    var sonQuestionIds: String? = null
    var sourceCatalogId: String? = null
    var modifyTime: Long = 0L
    var parentQuestionId: String? = null
    var verifyStatus: Long = 0L
    var essence: Int = 0
    /**
     * Children are the same class, so a question tree can nest to any depth.
     */
    var sonQuestionList: ArrayList<QuestionDetailResInfoBean>? = null
    var imageUrl: String? = null
    var questionSource: String? = null
    var createUserId: Long = 0L
    var listeningUrl: String? = null
    var oldQuestionId: Long = 0L
    var schoolId: Long = 0L
    var listeningName: String? = null
    var subjectName: String? = null
    var tagRelationResponses: MutableList<TagRelationResponse>? = null
    var tagList: MutableList<TagList>? = null
    var publishStatus: Long = 0L
    var subjectId: Long? = null
    var description: String? = null
    var lockInputType: Long = 0L
    var questionUserType: Int = 0
    //层级类型：2：树状结构；3：列表加树状结构；其它：列表结构
    var layoutType: Int = 0
    var newQuestionId: String? = null //题目newQuestionId
    var imageReview: String = "0" //是否查看大图
        set(value) {
            AppMethodBeat.i(30300)
            field = value
            AppMethodBeat.o(30300)
        }
    val localNotePath: String?
        get() {
            AppMethodBeat.i(30309)
            // The checks run in order. A URL note maps to its save path, and a non-empty non-URL
            // note is returned as is. Otherwise originNote gets the same URL mapping or is
            // returned raw, which may be null or empty. For example, an empty note and a URL
            // originNote yield that URL's save path.
            val localLastNotePath = if (FileUtils.checkIsUrl(note)) FileUtils.getAnswerFileSavePath(note) else if (!TextUtils.isEmpty(note)) note else if (FileUtils.checkIsUrl(originNote)) FileUtils.getAnswerFileSavePath(originNote) else originNote
            AppMethodBeat.o(30309)
            return localLastNotePath
        }
    val summaryNote: String?
        get() {
            AppMethodBeat.i(30310)
            // Unlike localNotePath there is no fallback field: a conclusion that is not a URL,
            // including null, is returned unchanged.
            val summary = if (FileUtils.checkIsUrl(conclusion)) FileUtils.getAnswerFileSavePath(conclusion) else conclusion
            AppMethodBeat.o(30310)
            return summary
        }
}
