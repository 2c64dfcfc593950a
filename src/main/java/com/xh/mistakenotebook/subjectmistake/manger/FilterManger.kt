/*
 * Holds the shared filter state for the mistake list: the subject lists, code constants for the
 * time, mastery and source filters, and converters from stored filter values to either a list
 * request or the text shown on a filter button. parseQueryFilter turns a FilterCriteriaBean into
 * the request bean and hands the time period to TimePeriodParserHelper. Each getSelect* method
 * maps one stored value back to a display label, or to a fixed placeholder when nothing matches.
 * Subject names come from mFilterSubject and label text comes from LabelGroupManager's cache, so
 * both must be filled before those lookups can succeed.
 */
package com.xh.mistakenotebook.subjectmistake.manger

import android.text.TextUtils

import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.manger.req.SubjectMistakeListReqManager

object FilterManger {

    /**
     * 筛选条件缓存
     */
    const val FILTER_LIST = "filter_list"

    /**
     * 筛选条件缓存
     */
    const val SELECT_FILTER = "select_filter"

    //region 筛选数据
    /**
     * 科目列表
     */
    var mFilterSubject:List<SubjectDataBean> = ArrayList()

    /**
     * 其他列表
     */
    var mOtherSubject:List<SubjectDataBean> = ArrayList()

    //endregion

    /**
     * 筛选条件接口
     */
    object IFilterTime{
        const val ALREADY_MASTERED = ""//游戏类型：已全部掌握
        const val GAME_TYPE_ALL = "none" //全部游戏
        const val IN_PAST_7_DAYS = "7" //近7天
        const val IN_PAST_30_DAYS = "30" //近30天
    }

    /**
     * 筛选掌握程度接口
     * ·0未掌握，1略掌握，2已掌握
     */
    object IFilterMasteryLevel{
        /**
         * getSelectFilterMasteryLevel has no case for this value, so -1 shows the placeholder
         * label.
         */
        const val GAME_TYPE_ALL = -1
        const val NOT_MASTERED = 0 //未掌握
        const val SLIGHTLY_MASTERED = 1 //略掌握
        const val ALREADY_MASTERED = 2 //已掌握
    }

    /**
     * 筛选来源接口
     */
    object IFilterFrom{
        const val GAME_TYPE_ALL = -1 //全部游戏
        const val OFFLINE_PHOTO = 0
        const val SCENE_YUN_ZUO_YE = 1
        const val SCENE_TI_ZHOU = 2
        const val SCENE_KE_TANG = 3
        const val SCENE_XUE_ZHI_LU = 4
        const val SCENE_LIAN_KAO = 5
    }

    //此处复用了FilterFrom
    /**
     * 题目来源接口
     *  0 线下拍照
     *  1 云作业
     *  2 题舟
     *  3 课堂
     *  4 学知路
     *  5 联考
     */
    object IQuestionType{
        const val GAME_TYPE_ALL = -1 //全部游戏
        const val OFFLINE_PHOTO = 0
        const val SCENE_YUN_ZUO_YE = 1
        const val SCENE_TI_ZHOU = 2
        const val SCENE_KE_TANG = 3
        const val SCENE_XUE_ZHI_LU = 4
        const val SCENE_LIAN_KAO = 5
    }

    /**
     * 解析数据筛选返回bean
     */
    fun parseQueryFilter(mNotebookId: Long?, filterCriteriaBean: FilterReqManager.FilterCriteriaBean?): SubjectMistakeListReqManager.GetMistakeListResBean {
        // parse may return null; then both the start time and the end time fall back to empty
        // strings.
        val filterTime = TimePeriodParserHelper.parse(filterCriteriaBean?.filterTime)
        val filterMasteryLevel = filterCriteriaBean?.filterMasteryLevel.orEmpty()
        val filterFrom = filterCriteriaBean?.filterFrom.orEmpty()
        val startTime = filterTime?.first.orEmpty()
        val endTime = filterTime?.second.orEmpty()
        val labelIdListString = filterCriteriaBean?.filterLabelIdListString.orEmpty()
        // Only the id of the chosen question type is sent, as a decimal string; with no selection
        // it is an empty string.
        val questionType = filterCriteriaBean?.questionType?.id?.toString().orEmpty()
        val essence =   filterCriteriaBean?.essence


        return SubjectMistakeListReqManager.GetMistakeListResBean(
            mNotebookId,
            knowLevel = filterMasteryLevel,
            questionSource = filterFrom,
            startTime = startTime,
            endTime = endTime,
            tagIds = labelIdListString,
            questionUserTypes = questionType,
            essence = essence
        )
    }

    fun getSelectLabelIdList(tagIds: String?): List<Long>? {
        // Null or empty input yields null rather than an empty list.
        if (tagIds.isNullOrEmpty()) return null
        //拆分tagIds
        val newTagIds = tagIds.split(",").map {
            it.toLong()
        }.toList()
        return newTagIds
    }

    fun getSubjectName(noteBookId:String?):String?{
        var resultName = "科目"
        if(mFilterSubject.isNotEmpty()){
            // The scan never stops early, so if several subjects share the id the last one's name
            // wins; with no match the default label is kept.
            mFilterSubject.forEach {
                if(TextUtils.equals(it.notebookId.toString(),noteBookId)){
                    resultName = it.name
                }
            }
        }
        return resultName
    }

    /**
     * 获取条件参数，置灰已选择条件
     */
    fun getSelectFilterTime(filterTime: String?):String?{
        return TimePeriodParserHelper.getSelectFilterTimeText(filterTime)
    }


    fun getSelectFilterMasteryLevel(filterMasteryLevel:String?):String{
        // Compares against the string forms "0", "1" and "2"; null, "-1" or any other value falls
        // through to the placeholder.
        return when(filterMasteryLevel){
             IFilterMasteryLevel.ALREADY_MASTERED.toString() -> "已掌握"
             IFilterMasteryLevel.SLIGHTLY_MASTERED.toString() -> "略掌握"
             IFilterMasteryLevel.NOT_MASTERED.toString() -> "未掌握"
            else -> "掌握程度"

        }
    }

    fun getSelectFilterFrom(filterFrom:String?):String{
        // Matches "0" through "5" as strings; anything else, including null and "-1", gives the
        // placeholder.
        return when(filterFrom){
            IFilterFrom.OFFLINE_PHOTO.toString() -> "线下拍照"
            IFilterFrom.SCENE_KE_TANG.toString() -> "课堂"
            IFilterFrom.SCENE_TI_ZHOU.toString() -> "题舟"
            IFilterFrom.SCENE_YUN_ZUO_YE.toString() -> "云作业"
            IFilterFrom.SCENE_XUE_ZHI_LU.toString() -> "学知路"
            IFilterFrom.SCENE_LIAN_KAO.toString()-> "联考"
            else -> "题目来源"
        }
    }

    fun getSelectFilterLabel(filterLabelIdListString:String?):String{
        val labelTextList = LabelGroupManager.getLabelTextByIdListString(filterLabelIdListString).joinToString(",")
        // No ids, or ids that are not in the label cache, produce an empty join and therefore the
        // placeholder.
        return if(labelTextList.isNullOrEmpty()){
            "标签"
        }else{
            labelTextList
        }
    }


}
