/*
 * Bundles the tag and user-tag statistics lists into a single list entry, shown in the adapter's
 * statistics view type.
 */
package com.xh.mistakenotebook.questionlist.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.mistakenotebook.questionlist.adapter.WrongQuestionItemAdapter
import java.util.ArrayList

data class StatisticsByTags (
        var statisticsByTags:List<StatisticsByTagsVo>?,
        var statisticsByUserTags:ArrayList<StatisticsByUserTagsVo>?

) : MultiItemEntity {
    /**
     * Always returns WrongQuestionItemAdapter.STATISTICS, so every instance uses that view type.
     */
    override val itemType: Int
        get() {
        return WrongQuestionItemAdapter.STATISTICS
    }
}
