/*
 * Fetches the detail of one mistake-notebook knowledge tag and turns question detail beans into
 * display-ready items. getKnowledgeDetail records the tag code and sends it, with the notebook id
 * and current user id, through BaseVM's getRequest. It then publishes the decoded payload to
 * result for observers. Failures are only logged, so result keeps its last value.
 * questionBeanForNormalQuestion does not depend on that request: it flattens a question and its
 * sub-questions into one QTQuestion list, with buildSonQuestionList handling the children.
 */
package com.xh.mistakenotebook.subjectmistake.viewmodel

import androidx.lifecycle.MutableLiveData
import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseVM
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.log.HLog
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.utils.QuestionUtils
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.subjectmistake.bean.KnowledgeDetailBean
import com.xh.mistakenotebook.subjectmistake.bean.KnowledgeDetailResBean
import com.xh.questiontype.bean.QTQuestion

class KnowledgeDetailViewModel : BaseVM() {
    val TAG = "KnowledgeDetailViewModel"

    /**
     * Assigned only in the success callback, with the inner data object of the response, so
     * observers are never notified of a failed request.
     */
    var result = MutableLiveData<KnowledgeDetailBean>()

    /**
     * Remembers the tag code of the latest getKnowledgeDetail call. It is stored before the
     * request is sent, so it changes even when that request later fails.
     */
    var tagsId: String? = null

    val str = """
        {
          "success": true,
          "code": 200,
          "data": {
            "tagCode": "5ab1cdca363d780677ded868",
            "tagName": "自然数的作用",
            "subjectId": 2,
            "parentTagCode": "5ab09a24363d780677de8211",
            "version": 207,
            "tagDescription": "<p><strong>自然数的作用</strong></p><p>①表示计数，即计量某物的数量.例如，10张椅子中的“10”就表示计数.<br/></p><p><img src=\"http://res.example/n/SB103007/question/2025/08/ae516e3df89f0c45db6d7d461882a255.png\" alt=\"image.png\" url=\"http://res.example/n/SB103007/question/2025/08/ae516e3df89f0c45db6d7d461882a255.png\"/></p><p>②表示测量，即对某物进行某方面的测量.例如，小华的身高为165cm中的“165”就表示测量.</p><p>③表示标号，即对某物体进行数字标记.表示车次、航班号、学号、汽车线路的数字都表示标号.</p><p>④表示排序，即对某物体或事物或事件进行顺序排列，表示年份、排名、日期的数字都表示排序.</p><p></p>",
            "tagLectureUrl": "http://media.example/n/SB103007/2025/08/1754036341626-4d682ec4eed27c53849758bc13b6e179.mp4",
            "tagType": 2,
            "createUserId": 27959,
            "exampleQuestions": []
          },
          "msg": "successful",
          "desc": "",
          "timestamp": 1755848125461
        }
        """.trimIndent()

    fun getKnowledgeDetail(tagsId: String,notebookId :Long) {
        this.tagsId = tagsId

        getRequest(
            "SA201008",
            "/api/v1/mistake/tags/detail",
            mapOf(
                "tagCode" to tagsId,
                "noteBookId" to notebookId,
                "userId" to UserManager.getInstance().userId
            ),
            object : AbstractOnApiListener<KnowledgeDetailResBean>() {
                override fun onSuccess(data: KnowledgeDetailResBean) {
                    result.value = data.data
                }

                // Nothing is posted to result here, so the screen keeps whatever detail it showed
                // before.
                override fun onError(bean: RequestFailBean?) {
                    HLog.d(TAG, "onError: $bean")
                }

            })

    }

    /**
     * The parent question always comes first, followed by its sub-questions in their original
     * order. For example, a question with two sub-questions yields three entries. Every entry, the
     * parent included, has its answer hidden and is switched to the question-bank scene before the
     * list is attached to the returned item.
     */
    fun questionBeanForNormalQuestion(questionContent: QuestionDetailResInfoBean): WrongQuestionItemBean {
        val list: ArrayList<QTQuestion> = arrayListOf()
        val wrongQuestionItemBean = WrongQuestionItemBean();
        QuestionUtils.toQuestionBean(questionContent, wrongQuestionItemBean, true)
        list.add(QuestionUtils.getQtQuestion(wrongQuestionItemBean, ArrayList()))
        // A null or empty sub-question list leaves only the parent entry, so the non-null
        // assertion below runs only when the list has items.
        if (!questionContent.sonQuestionList.isNullOrEmpty()) {
            val sonList = buildSonQuestionList(questionContent.sonQuestionList!!)
            list.addAll(sonList)
        }

        list.onEach {
            it.showAnswer = false;
            QuestionUtils.setQtQuestionToQuestionBankScene(it);
        }
        wrongQuestionItemBean.qtQuestionList = list
        return wrongQuestionItemBean
    }

    /**
     * Each sub-question gets its own WrongQuestionItemBean only so a QTQuestion can be built from
     * it; only the converted questions are returned. Hiding answers and setting the scene are left
     * to the caller.
     */
    private fun buildSonQuestionList(sonList: ArrayList<QuestionDetailResInfoBean>): ArrayList<QTQuestion> {
        val list: ArrayList<QTQuestion> = arrayListOf()
        for (s in sonList) {
            val wrongQuestionItemBean = WrongQuestionItemBean()
            QuestionUtils.toQuestionBean(s, wrongQuestionItemBean, true)
            list.add(QuestionUtils.getQtQuestion(wrongQuestionItemBean, ArrayList()))
        }
        return list
    }


}
