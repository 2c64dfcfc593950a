/*
 * Loads a notebook's knowledge tree through AccurateExerciseModel, caches it both as live objects
 * and as a JSON string, and hands a prepared copy to the view. getKnowledgeList must run first;
 * after that, showKnowledge can be called again with another onlyShow value without a new request.
 * Preparing a copy sets each node's depth and closes it, and with onlyShow it prunes nodes whose
 * questionCount is 0. getKnowledgeTagCodes flattens a chosen node's subtree into tag codes.
 */
package com.xh.mistakenotebook.exercise.presenter

import com.google.gson.reflect.TypeToken
import com.xh.android.base.BasePresenter
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.util.GsonUtil
import com.xh.mistakenotebook.exercise.bean.Knowledge
import com.xh.mistakenotebook.exercise.bean.KnowledgeResBean
import com.xh.mistakenotebook.exercise.model.AccurateExerciseModel
import com.xh.mistakenotebook.exercise.ui.IAccurateExerciseFragmentView
import com.xh.xhcore.common.util.JsonUtil

class AccurateExerciseFragmentPresenter : BasePresenter<IAccurateExerciseFragmentView>() {

    private val model = AccurateExerciseModel()
    /**
     * Nodes from the last successful load; the lists that showKnowledge passes to the view share
     * these same node objects when onlyShow is true.
     */
    private val knowledge = mutableListOf<Knowledge>()
    /**
     * JSON snapshot of the same data, parsed again to give the unfiltered view a deep copy
     * unaffected by earlier pruning.
     */
    private var knowledgeStr = ""

    /**获取知识点数据*/
    fun getKnowledgeList(notebookId: Long, onlyShow: Boolean) {
        // Clearing both caches first means that after a failed or empty response, showKnowledge
        // has nothing to show.
        knowledge.clear()
        knowledgeStr = ""
        model.getKnowledgeList(
            notebookId,
            object : AbstractOnApiListener<KnowledgeResBean>() {
                override fun onSuccess(data: KnowledgeResBean?) {
                    if (data?.data.isNullOrEmpty()) {
                        mView?.setKnowledge(mutableListOf())
                    } else {
                        knowledgeStr = GsonUtil.toJsonStr(data?.data)
                        knowledge.clear()
                        knowledge.addAll(data?.data!!)
                        showKnowledge(onlyShow)
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    ToastUtils.showToast("获取数据失败！code:${bean?.errorCode},msg:${bean?.businessErrorMsg}")
                    mView?.setKnowledge(mutableListOf())
                }
            })
    }

    /**显示数据*/
    fun showKnowledge(onlyShow: Boolean) {
        if (knowledge.isNotEmpty()) {
            // onlyShow 时需要过滤数据，否则使用原始数据的副本
            val founData =
                if (onlyShow) {
                    // toMutableList copies only the outer list, so the pruning of children below
                    // also changes the cached nodes; the other branch still sees the full tree
                    // because it is rebuilt from knowledgeStr.
                    knowledge.toMutableList()
                } else {
                    JsonUtil.parseToList(
                        knowledgeStr,
                        object : TypeToken<MutableList<Knowledge>>() {}.type
                    )
                }
            // With no view attached, nothing is prepared or shown.
            mView?.let {
                dealKnowledge(founData, onlyShow)
                it.setKnowledge(founData)
            }
        } else {
            mView?.setKnowledge(mutableListOf())
        }
    }

    /**处理知识点数据
     * onlyShow 时过滤 questionCount == 0 的节点
     * */
    private fun dealKnowledge(data: MutableList<Knowledge>?, onlyShow: Boolean) {
        if (data.isNullOrEmpty()) {
            return
        }
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val knowledge = iterator.next()
            setKnowledgeLevel(knowledge, 0, onlyShow)
            // A node is kept or dropped by its own questionCount only, checked after its subtree
            // was handled; for example, a node with count 0 is removed even if a child has count
            // 5.
            if (onlyShow && knowledge.questionCount == 0L) {
                iterator.remove()
            }
        }
    }

    /**设置层级*/
    private fun setKnowledgeLevel(knowledge: Knowledge, curLevel: Int, onlyShow: Boolean) {
        knowledge.level = curLevel
        knowledge.open = false
        val children = knowledge.children
        if (!children.isNullOrEmpty()) {
            val childIterator = children.iterator()
            while (childIterator.hasNext()) {
                val childItem = childIterator.next()
                setKnowledgeLevel(childItem, curLevel + 1, onlyShow)
                if (onlyShow && childItem.questionCount == 0L) {
                    childIterator.remove()
                }
            }
        }
    }

    /**获取选中节点包含的标签code*/
    fun getKnowledgeTagCodes(knowledge: Knowledge): List<String> {
        val tagCodes = mutableListOf<String>()
        // Order is depth-first with each parent before its children: A with children B (which has
        // child C) and D gives [A, B, C, D].
        tagCodes.add(knowledge.tagCode)
        getChildrenTagCodes(knowledge, tagCodes)
        return tagCodes.toList()
    }

    /**获取子节点标签code*/
    private fun getChildrenTagCodes(knowledge: Knowledge, tagCodes: MutableList<String>) {
        val children = knowledge.children
        if (!children.isNullOrEmpty()) {
            for (child in children) {
                tagCodes.add(child.tagCode)
                getChildrenTagCodes(child, tagCodes)
            }
        }
    }
}
