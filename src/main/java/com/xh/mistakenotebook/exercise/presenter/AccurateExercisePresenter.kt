/*
 * Reads the subject list and notebook id passed in an Intent, shows the subjects, and selects the
 * one whose notebookId matches. It also holds a helper that assigns depth levels down a knowledge
 * tree, and a builder of a fixed four-level sample tree.
 */
package com.xh.mistakenotebook.exercise.presenter

import android.content.Intent
import com.xh.android.base.BasePresenter
import com.xh.android.utils.ToastUtils
import com.xh.mistakenotebook.exercise.bean.Knowledge
import com.xh.mistakenotebook.exercise.bean.KnowledgeResBean
import com.xh.mistakenotebook.exercise.model.AccurateExerciseModel
import com.xh.mistakenotebook.exercise.ui.IAccurateExerciseView
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.main.bean.SubjectDataListBean

class AccurateExercisePresenter : BasePresenter<IAccurateExerciseView>() {

    private val model = AccurateExerciseModel()
    /**
     * Filled by handleData; entries are appended, so calling it twice on the same presenter adds
     * the subjects twice.
     */
    val subjects = mutableListOf<SubjectDataBean>()
    /**
     * -1 means no notebook was given; handleData replaces it only when the subject list is
     * non-empty.
     */
    var notebookId = -1L

    fun handleData(intent: Intent) {
        val dataItem = intent.getSerializableExtra("subjects")
        if (null != dataItem) {
            try {
                // An extra of another Serializable type fails this cast and is reported by the
                // catch below as a data-error toast.
                subjects.addAll((dataItem as SubjectDataListBean).listBean)
                if (subjects.isNotEmpty()) {
                    mView?.setSubjects(subjects)
                    notebookId =
                        intent.getLongExtra(
                            "notebookId",
                            -1L
                        )
                    if (notebookId > -1) {
                        // Every matching subject triggers curSubject, so if notebookIds repeat,
                        // the view receives each matching index in list order.
                        subjects.forEachIndexed { index, subjectDataBean ->
                            if (subjectDataBean.notebookId == notebookId) {
                                mView?.curSubject(index)
                            }
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("数据错误")
            }
        }
    }

    /**
     * Top-level nodes get level 0 and each step down adds one, so in testData's tree the leaves
     * end at level 3.
     */
    private fun dealKnowledges(data: List<Knowledge>?) {
        if (!data.isNullOrEmpty()) {
            for (knowledge in data) {
                setKnowledgeLevel(knowledge, 0)
            }
        }
    }

    /**设置层级*/
    private fun setKnowledgeLevel(knowledge: Knowledge, level: Int) {
        knowledge.level = level
        knowledge.itemType
        val children = knowledge.children
        if (!children.isNullOrEmpty()) {
            for (child in children) {
                setKnowledgeLevel(child, level + 1)
            }
        }
    }

    /**模拟层级数据*/
    fun testData(): KnowledgeResBean {
        val lv1List = mutableListOf<Knowledge>()
        // Builds 11 top nodes, each with 3 children, each of those with 3 children, each with 3
        // leaves: 11, 33, 99 and 297 nodes per level. The second constructor argument concatenates
        // the loop indexes as strings, e.g. i=10, j=2, k=0, m=1 gives "10201".
        for (i in 0 until 11) {
            val lv2List = mutableListOf<Knowledge>()
            for (j in 0 until 3) {
                val lv3List = mutableListOf<Knowledge>()
                for (k in 0 until 3) {
                    val lv4List = mutableListOf<Knowledge>()
                    for (m in 0 until 3) {
                        val chapter =
                            Knowledge(
                                null,
                                "" + i + j + k + m,
                                3,
                                m.toString(),
                                "描述",
                                k,
                                "第4层标签name$m",
                                k
                            )
                        lv4List.add(chapter)
                    }
                    val chapter = Knowledge(lv4List, "" + i + j + k, 3, k.toString(), "描述", k, "第3层标签name$k", k)
                    lv3List.add(chapter)
                }
                val chapter = Knowledge(lv3List, "" + i + j, 3, j.toString(), "描述", j, "第2层标签name$j", j)
                lv2List.add(chapter)
            }
            val chapter = Knowledge(lv2List, "0", 3, i.toString(), "描述", i, "第1层标签name$i", i)
            lv1List.add(chapter)
        }
        return KnowledgeResBean(lv1List)
    }
}
