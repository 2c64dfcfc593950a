/*
 * Builds QTQuestion display models from question beans, sets their scene and client flags, and
 * turns stored student answers into indexed QTResultEntity results. toQuestionBean copies server
 * or detail beans into a QuestionBean, and getQtQuestion wraps such content in a QTQuestion;
 * callers then pick a scene with one of the scene setters. Answers flow from assignStudentAnswer
 * through parseStudentAnswer (or replaceStuReplyWithAnswerFile for handwriting, which also reads a
 * local answer file) into a SparseArray keyed by each entity's index. The object keeps no state of
 * its own, and it also supplies text-size scaling and type-name lookup helpers.
 */
package com.xh.common.utils

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionContent
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.databaseapi.table.bean.AnswerDtoBean
import com.xh.common.databaseapi.table.bean.StuAnswerBean
import com.xh.common.helper.TopicHelper
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent
import com.xh.questiontype.bean.QTQuestionEntity
import com.xh.questiontype.bean.QTResultEntity
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.util.DensityUtil
import java.io.File

object QuestionUtils {

    /**
     * answerType value that sends assignStudentAnswer down the file-backed handwriting path;
     * getAnswerUrlFromAnswerDto tests the same value as a literal 1, so both places must change
     * together.
     */
    const val HANDWRITE_ANSWER_TYPE = 1

    /**
     * Wraps the content in a fresh QTQuestionEntity with answers shown and clientType 0, and
     * leaves sceneType as QTQuestion sets it, so a scene setter below is expected to run
     * afterwards.
     */
    @JvmStatic
    fun getQtQuestion(questionContent: QTQuestionContent, qtQuestionEntityList: List<QTQuestionEntity>): QTQuestion {
        val qtQuestion = QTQuestion()
        qtQuestion.showAnswer = true
        val qtQuestionEntity = QTQuestionEntity()
        qtQuestionEntity.questionContent = questionContent
        qtQuestion.qtQuestionEntity = qtQuestionEntity
        qtQuestion.qtQuestionEntityList = qtQuestionEntityList
        qtQuestion.clientType = 0
        return qtQuestion
    }

    /**
     * 设置为默认浏览模式
     *
     * @param qtQuestion
     */
    @JvmStatic
    fun setQtQuestionToBrowseScene(qtQuestion: QTQuestion) {
        // The browse, answer and proofread setters all reset clientType to 0; only the
        // question-bank setter uses clientType 1.
        qtQuestion.sceneType = 0
        qtQuestion.clientType = 0
    }

    /**
     * 设置答题场景
     *
     * @param qtQuestion
     */
    @JvmStatic
    fun setQtQuestionToDoQuestion(qtQuestion: QTQuestion) {
        qtQuestion.sceneType = 1
        qtQuestion.clientType = 0
    }

    /**
     * 设置批阅场景
     *
     * @param qtQuestion
     */
    @JvmStatic
    fun setQtQuestionToProofreadQuestion(qtQuestion: QTQuestion) {
        qtQuestion.sceneType = 2
        qtQuestion.clientType = 0
    }

    /**
     * 设置题库场景
     *
     * @param qtQuestion
     */
    @JvmStatic
    fun setQtQuestionToQuestionBankScene(qtQuestion: QTQuestion) {
        qtQuestion.sceneType = 6
        qtQuestion.clientType = 1
    }

    /**
     * 设置完成练习场景
     *
     * @param qtQuestion
     */
    @JvmStatic
    fun setQtQuestionToFinishScene(qtQuestion: QTQuestion) {
        // Only sceneType changes here, so clientType keeps whatever an earlier setter or
        // getQtQuestion gave it.
        qtQuestion.sceneType = 5
    }

    /**
     * QuestionBean 拷贝 QuestionContent 相关信息
     *
     * @param bean
     */
    @JvmStatic
    fun <T : QuestionBean> toQuestionBean(bean: QuestionContent, questionBean: T, isDecrypt: Boolean = true) {
        // Copies field by field into the caller's bean, which is mutated in place; nothing is
        // returned.
        questionBean.sourceBookId = bean.sourceBookId
        questionBean.questionUserType = bean.questionUserType
        questionBean.newQuestionId = bean.newQuestionId
        questionBean.questionId = bean.questionId
        questionBean.parentQuestionId = bean.parentQuestionId
        questionBean.questionSystemType = bean.questionSystemType
        // A zero content type is replaced by 2 and any other value passes through, e.g. 0 becomes
        // 2 and 3 stays 3; the explain type below follows the same rule.
        questionBean.stemContentType = if (bean.stemContentType == 0)
            2
        else
            bean.stemContentType
        questionBean.explainContent = bean.explainContent
        questionBean.explainContentType = if (bean.explainContentType == 0)
            2
        else
            bean.explainContentType
        questionBean.sonQuestionIds = bean.sonQuestionIds
        questionBean.difficulty = bean.difficulty
        questionBean.answerFileList = bean.answerFiles
        questionBean.fileListeningUrl = bean.listeningUrl
        questionBean.fileDrawingUrl = bean.drawingUrl
        questionBean.introduction = bean.description
        // The stem goes through TopicHelper.decrypt only when it is non-empty and isDecrypt is
        // true; null or empty stems and the isDecrypt=false case are copied unchanged.
        questionBean.stemContent = if (!bean.stemContent.isNullOrEmpty() && isDecrypt)
            TopicHelper.decrypt(bean.stemContent)
        else
            bean.stemContent
        questionBean.proofreadType = bean.checkType
        questionBean.tagRelationBeans = bean.nodes
        questionBean.layoutType = bean.layoutType
    }

    /**
     * Same mapping as the QuestionContent overload, except tagRelationBeans is not assigned, so
     * the target keeps whatever tag relations it already had.
     */
    fun <T : QuestionBean> toQuestionBean(bean: QuestionDetailResInfoBean, questionBean: T, isDecrypt: Boolean = true) {
        questionBean.sourceBookId = bean.sourceBookId
        questionBean.questionUserType = bean.questionUserType
        questionBean.newQuestionId = bean.newQuestionId
        questionBean.questionId = bean.questionId
        questionBean.parentQuestionId = bean.parentQuestionId
        questionBean.questionSystemType = bean.questionSystemType
        questionBean.stemContentType = if (bean.stemContentType == 0)
            2
        else
            bean.stemContentType
        questionBean.explainContent = bean.explainContent
        questionBean.explainContentType = if (bean.explainContentType == 0)
            2
        else
            bean.explainContentType
        questionBean.sonQuestionIds = bean.sonQuestionIds
        questionBean.difficulty = bean.difficulty
        questionBean.answerFileList = bean.answerFiles
        questionBean.fileListeningUrl = bean.listeningUrl
        questionBean.fileDrawingUrl = bean.drawingUrl
        questionBean.introduction = bean.description
        questionBean.stemContent = if (!bean.stemContent.isNullOrEmpty() && isDecrypt)
            TopicHelper.decrypt(bean.stemContent)
        else
            bean.stemContent
        questionBean.proofreadType = bean.checkType
        questionBean.layoutType = bean.layoutType
    }


    fun queryQuestionContentById(questionId: String?): QuestionBean? {
        return if (questionId.isNullOrEmpty()) {
            null
        } else null
    }


    fun getQTSonQuestionList(sonQuestionIds: String?): List<QuestionBean> {
        val questionBeanList = ArrayList<QuestionBean>()
        if (TextUtils.isEmpty(sonQuestionIds)) {
            return questionBeanList
        }

        sonQuestionIds!!.split(",".toRegex())
        return questionBeanList
    }

    /**
     * A null answerDto leaves the question untouched. Handwriting answers are resolved through
     * their saved answer file; every other answer is parsed as JSON, flagged to show proofread
     * marks, and stored by index.
     */
    fun assignStudentAnswer(answerDto: AnswerDtoBean?, qtQuestion: QTQuestion) {
        if (answerDto == null) {
            return
        }
        if (answerDto.answerType == HANDWRITE_ANSWER_TYPE) {//手写题
            if (answerDto.studentAnswer == null) {
                return
            }
            val hashMap = replaceStuReplyWithAnswerFile(answerDto.studentAnswer)
            // If the answer file is missing, replaceStuReplyWithAnswerFile returns an empty
            // SparseArray, and that empty array still replaces the entity's result data.
            qtQuestion.qtQuestionEntity.setResultDataSparse(hashMap)
        } else {
            val entityAnswerList = parseStudentAnswer(answerDto.studentAnswer)
            // Unparseable or empty answers return early, so any result data already on the
            // question is kept.
            if (entityAnswerList == null || entityAnswerList.isEmpty()) {
                return
            }
            for (qtResultEntity in entityAnswerList) {
                qtResultEntity.isShowProofreadRed = true
            }
            setResultEntitiesToQtQuestion(entityAnswerList, qtQuestion)
        }
    }

    /**
     * 解析学生答案，兼容手写答案、子题答案列表和普通答案列表三种结构
     *
     * @param studentAnswer 学生答案
     * @return 答案列表
     */
    fun parseStudentAnswer(studentAnswer: String?): List<QTResultEntity>? {
        // Picks a format by substring: text containing answerUrlList is read as one StuAnswerBean;
        // text containing questionId is read as a list of AnswerDtoBean, each carrying its own
        // nested JSON list; anything else is read as a plain QTResultEntity list. Any exception in
        // any branch makes the whole result null.
        var entities: MutableList<QTResultEntity>?
        try {
            if (studentAnswer != null && studentAnswer.contains("answerUrlList")) {
                val stuAnswerBean = Gson().fromJson(studentAnswer, StuAnswerBean::class.java)
                val qtResultEntity = QTResultEntity()
                if (stuAnswerBean.proof != null) {
                    // A failure in this conversion is caught below and turns the whole parse into
                    // null, not into an entity without a proofread result.
                    qtResultEntity.proofreadResult = stuAnswerBean.proof!!.toInt()
                }
                val len = stuAnswerBean?.answer?.size ?: 0
                if (len > 0) {
                    // Answer pieces are joined with no separator, e.g. ["ab", "c"] gives stuReply
                    // "abc"; the index is never set here, so it keeps QTResultEntity's default.
                    val sb = StringBuffer()
                    for (str in stuAnswerBean.answer!!) {
                        sb.append(str)
                    }
                    qtResultEntity.stuReply = sb.toString()
                }
                qtResultEntity.inputType = 1
                entities = ArrayList()
                entities.add(qtResultEntity)
            } else if (studentAnswer != null && studentAnswer.contains("questionId")) {
                val answerDtoBeans = Gson().fromJson<List<AnswerDtoBean>>(studentAnswer, object : TypeToken<List<AnswerDtoBean>>() {}.type)
                entities = ArrayList()
                if (answerDtoBeans != null) {
                    for (answerDtoBean in answerDtoBeans) {
                        // A null or malformed nested studentAnswer makes this line throw, and the
                        // catch below then returns null instead of the entries gathered so far.
                        val list = Gson().fromJson<List<QTResultEntity>>(answerDtoBean.studentAnswer, object : TypeToken<List<QTResultEntity>>() {}.type)
                        entities.addAll(list)
                    }
                }


            } else {
                // A null studentAnswer also ends up here; Gson returns null for a null string, so
                // the method returns null.
                entities = Gson().fromJson<MutableList<QTResultEntity>>(studentAnswer, object : TypeToken<MutableList<QTResultEntity>>() {}.type)
            }
        } catch (ignored: Exception) {
            entities = null
        }

        return entities
    }

    /**
     * 将解析后的学生答案赋值到对应的QTQuestion相应的实体中
     *
     * @param resultEntities
     * @param qtQuestion
     */
    fun setResultEntitiesToQtQuestion(resultEntities: List<QTResultEntity>, qtQuestion: QTQuestion) {
        // Entities are keyed by their index field, so duplicate indexes keep only the last one,
        // e.g. two entities with index 3 leave the second.
        val sparseArray = SparseArray<QTResultEntity>()
        for (entity in resultEntities) {
            sparseArray.put(entity.index, entity)
        }
        qtQuestion.qtQuestionEntity.setResultDataSparse(sparseArray)
    }

    /**
     * Works in two passes. First it parses the stored answer, whose stuReply holds an answer-file
     * name, and keys the entries by index. Then it reads that file, parses its contents, and
     * copies each stuReply onto the first-pass entry with the same index; entries with no match
     * keep the file name.
     */
    fun replaceStuReplyWithAnswerFile(studentAnswer: String): SparseArray<QTResultEntity> {

        val returnList = SparseArray<QTResultEntity>()//需要返回的答案和批阅结果

        //studentAnswer: [{"index":51,"proofreadResult":0,"subIndex":1,"stuReply":"rrrrrr.json"}]
        var stuAnswerOrFilePathList: List<QTResultEntity>? = parseStudentAnswer(studentAnswer)
        if (stuAnswerOrFilePathList == null || stuAnswerOrFilePathList.isEmpty()) {
            return returnList
        }

        for (qtResultEntity in stuAnswerOrFilePathList) {
            returnList.put(qtResultEntity.index, qtResultEntity)
        }

        // Only the first entry's stuReply chooses the file, so every entry is resolved from that
        // single file.
        val answerPath = FileUtils.getAnswerFileSavePath(stuAnswerOrFilePathList[0].stuReply)
        val file = File(answerPath)
        if (!file.exists()) {
            // A missing file discards the first-pass entries entirely, while an unreadable or
            // empty file below returns them with their file names intact.
            return SparseArray()
        }
        val readFromFile = FileUtils.readFromFile(file)
        stuAnswerOrFilePathList = parseStudentAnswer(readFromFile)
        if (stuAnswerOrFilePathList == null || stuAnswerOrFilePathList.isEmpty()) {
            return returnList
        }


        for (entity in stuAnswerOrFilePathList) {
            val targetQTResultEntity = returnList.get(entity.index)
            targetQTResultEntity?.let {
                targetQTResultEntity.stuReply = entity.stuReply
            }
        }
        return returnList
    }

    /**
     * 将学生答案的字符串映射为 questionId 和 AnswerDtoBean的Map
     * studentAnswer : [{"questionId":"2217401","questionType":0,"answerType":0,"studentAnswer":"[{\"index\":1,\"proofreadResult\":1,\"stuReply\":\"433\",\"inputType\":3,\"rightAnswer\":\"433\"}]"}]
     *
     * @param questionAnswer
     * @return
     */
    fun getQuestionAnswerMap(questionAnswer: AnswerDtoBean?): HashMap<String, AnswerDtoBean> {
        // The parent dto's studentAnswer holds a JSON list of child AnswerDtoBean, as in the
        // sample above. Children are keyed by questionId, so a duplicate id keeps the later child.
        val answerMap = HashMap<String, AnswerDtoBean>()
        if (questionAnswer == null) {
            return answerMap
        }
        try {
            val questionAnswerList = Gson().fromJson<List<AnswerDtoBean>>(questionAnswer.studentAnswer, object : TypeToken<List<AnswerDtoBean>>() {}.type)
            if (questionAnswerList == null || questionAnswerList.isEmpty()) {
                return answerMap
            }
            for (answerDto in questionAnswerList) {
                answerMap[answerDto.questionId] = answerDto
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return answerMap
    }

    /**
     * Collects the annotation URL first, then one URL per handwriting answer, taken from the first
     * parsed result's stuReply and kept only if it starts with "http". Example: annotationUrl "a"
     * plus one handwriting child whose stuReply starts with "http" gives two entries, in that
     * order.
     */
    fun getAnswerUrlFromAnswerDto(answerDto: AnswerDtoBean?): ArrayList<String> {
        val answerUrlList = ArrayList<String>()
        if (answerDto == null) {
            return answerUrlList
        }
        if (!TextUtils.isEmpty(answerDto.annotationUrl)) {
            answerUrlList.add(answerDto.annotationUrl)
        }
        val studentAnswer = answerDto.studentAnswer
        if (TextUtils.isEmpty(studentAnswer)) {
            return answerUrlList
        }
        val gson = Gson()
        var answerDtoList: List<AnswerDtoBean>?
        if (studentAnswer.contains("questionId")) {
            try {
                answerDtoList = gson.fromJson<List<AnswerDtoBean>>(studentAnswer, object : TypeToken<List<AnswerDtoBean>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                answerDtoList = arrayListOf(answerDto)
            }

        } else {
            answerDtoList = arrayListOf(answerDto)
        }
        if (answerDtoList == null || answerDtoList.isEmpty()) {
            return answerUrlList
        }
        for (answerDto1 in answerDtoList) {
            if (answerDto1 == null) {
                continue
            }
            if (answerDto1.answerType == 1) {//如果是手写题
                val resultList = parseStudentAnswer(answerDto1.studentAnswer)
                if (resultList == null || resultList.isEmpty()) {
                    continue
                }
                val singleAnswerUrl = resultList[0].stuReply
                if (TextUtils.isEmpty(singleAnswerUrl) || !singleAnswerUrl.startsWith("http")) {
                    continue
                }
                answerUrlList.add(singleAnswerUrl)
            }
        }
        return answerUrlList
    }

    /**
     * Son questions are numbered 1, 2, 3 in list order, whatever their previous index was, and
     * each one records the parent's index as parentIndex.
     */
    fun buildSonQuestionList(parentQuestionBean: QuestionBean, answerDto: AnswerDtoBean?): List<QTQuestion> {
        val qtQuestions = ArrayList<QTQuestion>()
        val qtSonQuestionList = getQTSonQuestionList(parentQuestionBean.sonQuestionIds)
        //若是子题的学生答案，需进行如下的装配
        val questionAnswerMap = if (answerDto != null) getQuestionAnswerMap(answerDto) else null
        var qtQuestionId = 0
        for (questionBean in qtSonQuestionList) {
            qtQuestionId++
            questionBean.index = qtQuestionId
            questionBean.parentIndex = parentQuestionBean.index
            // The cast assumes each QuestionBean is also a QTQuestionContent and throws
            // ClassCastException otherwise.
            val qtQuestion = getQtQuestion(questionBean as QTQuestionContent, ArrayList())
            if (questionAnswerMap != null) {
                // A child with no matching questionId in the map gets null, which
                // assignStudentAnswer ignores.
                assignStudentAnswer(questionAnswerMap[questionBean.questionId], qtQuestion)
            }
            qtQuestions.add(qtQuestion)
        }
        return qtQuestions
    }

    /**
     * Null, empty or unparseable answers all count as not right, because parseStudentAnswer
     * returns null for a failed parse.
     */
    fun isQuestionAnswerRight(questionAnswer: String?, multiChoiceQuestion: Boolean): Boolean {
        if (questionAnswer == null || questionAnswer.isEmpty()) {
            return false
        }
        val entityAnswerList = parseStudentAnswer(questionAnswer)
        return isQuestionAnswerRight(entityAnswerList, multiChoiceQuestion)
    }

    /**
     * 根据批阅结果判断答案是否正确
     *
     * @param entityAnswerList
     * @param multiChoiceQuestion 多选题只判断第一项是否正确，否则判断是否全对
     * @return 判断是否正确
     */
    @JvmStatic
    fun isQuestionAnswerRight(entityAnswerList: List<QTResultEntity>?, multiChoiceQuestion: Boolean): Boolean {
        // Only a proofreadResult of exactly 1 counts as right. Without the multi-choice flag every
        // entry must be 1, e.g. [1, 1, 0] is false; with it only the first entry is checked, so
        // [1, 0] is true.
        if (entityAnswerList == null || entityAnswerList.isEmpty()) {
            return false
        }
        if (multiChoiceQuestion) {
            return entityAnswerList[0].proofreadResult == 1
        }
        for (qtResultEntity in entityAnswerList) {
            if (qtResultEntity.proofreadResult != 1) {
                return false
            }
        }
        return true
    }

    /**
     * Puts the parent question first and its son questions after it, moves all of them to the
     * question-bank scene, and stores that list on the parent bean; if the lookup gives null, an
     * empty list comes back.
     */
    fun buildQuestionBeanList(parentQuestionId: String): List<QuestionBean> {
        val questionBeanList = ArrayList<QuestionBean>()
        val qtQuestions = ArrayList<QTQuestion>()

        val questionBean = queryQuestionContentById(parentQuestionId)
                ?: return questionBeanList

        // The parent's index goes up by one before the son questions copy it into parentIndex.
        questionBean.index = questionBean.index + 1
        qtQuestions.add(getQtQuestion(questionBean as QTQuestionContent, ArrayList()))
        qtQuestions.addAll(buildSonQuestionList(questionBean, null))
        for (qtQuestion in qtQuestions) {
            setQtQuestionToQuestionBankScene(qtQuestion)
        }
        questionBean.qtQuestionList = qtQuestions

        questionBeanList.add(questionBean)
        return questionBeanList
    }

    @JvmStatic
    fun getTextAndImgSizeByType(context: Context, textSizeType: Int): FloatArray {
        // Element 0 is the text size and element 1 the image scale; any type other than 26, 24 or
        // 22 keeps the defaults, e.g. 20 gives 22 and 1.0.
        val sizes = floatArrayOf(22f, 1.0f)
        when (textSizeType) {
            26 -> {
                sizes[0] = 26f
                sizes[1] = 1.4f
            }
            24 -> {
                sizes[0] = 24f
                sizes[1] = 1.2f
            }
            22 -> {
                sizes[0] = 22f
                sizes[1] = 1.0f
            }
        }
        // Only the text size is converted from sp to pixels, and only for notes that are not of
        // the new version; the image scale is never converted.
        if (!TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            sizes[0] = DensityUtil.sp2px(sizes[0]).toFloat()
        }
        return sizes
    }

    @JvmStatic
    fun getQuestionUserTypeName(questionSystemType: Int): String {
        // Codes outside the listed values, including 0 and the gap from 11 to 20, fall through to
        // the unsupported-type label.
        return when (questionSystemType) {
            1 -> "选择题"
            2 -> "判断题"
            3 -> "主观填空题"
            4 -> "客观填空题"
            5 -> "简答"
            6 -> "解答"
            7 -> "阅读"
            8 -> "混合题"
            9 -> "听力"
            10 -> "断句题"
            21 -> "字词拼写题"
            22 -> "句子拼写题"
            23 -> "字词听写题"
            else -> "不支持题型"
        }
    }

    /**
     * 判断题目是否是多选题
     *
     * @return 是否多选
     */
    fun isMultiChoice(questionSystemType: Int, answerNum: Int): Boolean {
        // Only type 1 with more than one answer counts, e.g. (1, 1) is false and (1, 2) is true;
        // the result suits the multiChoiceQuestion flag of isQuestionAnswerRight.
        return questionSystemType == 1 && answerNum > 1
    }
}
