/*
 * Caches the label groups and their tags in one process-wide mutable list and runs lookups,
 * deletions and weight calculations against it. setLabelGroupList stores a copy of the caller's
 * list, and the other members read or edit that stored copy. Until it is set, lookups return null
 * or empty results.
 */
package com.xh.mistakenotebook.subjectmistake.manger

import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager

object LabelGroupManager {

    private var mLabelGroupList: MutableList<FilterReqManager.LabelGroupBean>? = null

    fun getLabelGroupList(): MutableList<FilterReqManager.LabelGroupBean>? {
        // Sorts the cached list itself by descending weight on every read, so later reads see the
        // new order, and groups with a null weight move to the end; a list with zero or one
        // element is left as it is.
        mLabelGroupList?.takeIf { it.size > 1 }?.sortByDescending { it.weight }
        return mLabelGroupList
    }

    fun getLabelGroupListWithoutSelect(): MutableList<FilterReqManager.LabelGroupBean>? {
        // Only the list is copied and the beans are shared, so clearing select here also clears it
        // in the cache.
        val groupList = getLabelGroupList()?.toMutableList()
        groupList?.forEach {
            it.tagList?.forEach { tagBean ->
                tagBean.select = false
            }
        }
        return groupList
    }

    fun setLabelGroupList(labelGroupList: List<FilterReqManager.LabelGroupBean>?){
        mLabelGroupList = labelGroupList?.toMutableList()
    }

    fun getLabelTextByIdListString(labelIdListString:String?):List<String>{
        val labelTextList = mutableListOf<String>()
        // Ids are looked up in order, and a tag found in several groups adds its name once for
        // each group; null input gives an empty list.
        labelIdListString?.split(",")?.forEach {
            mLabelGroupList?.forEach { labelGroup ->
                labelGroup.tagList?.find { label ->  label.tagId.toString() == it }?.let { label ->
                    labelTextList.add(label.tagName.orEmpty())
                }
            }
        }
        // The exact string "-999" overrides any matches found above and returns the single fixed
        // label.
        if(labelIdListString.equals("-999")){
            //其他
            return listOf("其他")
        }
        return labelTextList
    }

    fun deleteLabelGroup(labelGroupBean: FilterReqManager.LabelGroupBean){
        mLabelGroupList?.find { labelGroupBean.groupId == it.groupId }?.let {source->
            mLabelGroupList?.remove(source)
        }
    }

    fun deleteLabelGroup(labelGroupId: Long?){
        mLabelGroupList?.find { labelGroupId == it.groupId }?.let {source->
            mLabelGroupList?.remove(source)
        }
    }
    fun findLabelGroupById(labelGroupId:Long?):FilterReqManager.LabelGroupBean?{
        return mLabelGroupList?.find { labelGroupId == it.groupId }
    }

    fun getNewCreateGroupWeight():Int{
        // The new weight is the lowest weight minus one, with null counted as 0; for example,
        // weights 3, 0 and -2 give -3, and an empty or unset cache gives 0.
        mLabelGroupList?.takeIf { it.isNotEmpty() }?.let {  list->
            val minWeight = list.reduce{ g1, g2->if ((g1.weight ?: 0) <= (g2.weight ?: 0)) g1 else g2 }
            return (minWeight.weight ?: 0) - 1
        }
        return 0
    }

    fun <T>resetLabelGroupWeight(list:List<T>?):List<T>?{
        // Weights descend by position, so three items get 2, 1 and 0; elements of other types are
        // skipped, and the list is edited in place.
        list?.forEachIndexed { index, bean ->
            when(bean){
                is FilterReqManager.LabelGroupBean ->{
                    bean.weight = list.size - index - 1
                }
                is FilterReqManager.LabelBean ->{
                    bean.weight = list.size - index - 1
                }
            }

        }
        return list
    }
}
