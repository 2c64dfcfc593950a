package com.xh.wronganswer.home.model

import com.xh.common.base.BaseResBean

/**
 * Description:答题信息返回
 */
data class CheckTopicBean(
    var data: StuCheckTopic,
) : BaseResBean()
