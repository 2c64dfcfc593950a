package com.xh.common.networkapi.request

import com.xh.common.databaseapi.table.bean.AnswerDtoBean

/**
 * Every field has a default, so the request can be built empty and filled in later. collect
 * defaults to 0, which means cancel, so a caller that wants to collect must set 1. scene left null
 * falls back to the default logic.
 */
data class QuestionCollectRequest(
    var answerDto: AnswerDtoBean? = null,
    //题目分类id列表
    var categoryIdList: MutableList<String>? = mutableListOf(),
    //0: 取消收藏
    //1: 收藏
    var collect: Int = 0,
    //是否默认是选择题
    var defaultType: Boolean = false,
    //题目id
    var questionId: String? = "",
    //系统题型
    var questionSystemType: Int? = null,
    //用户题型
    var questionUserType: Int? = null,
    //0:不传，走默认逻辑(收藏至所有数据孙树)
    //1:收藏至收藏问题
    //2:收藏至大数据选项卡
    //3:收藏至手机提分王选项卡
    var scene: Int? = null,
    //学生id
    var studentId: Long = 0,
    //传科目id
    var subjectId: Int = 0,
    //题目标签
    //0.答疑解惑
    //1.不会查原因
    //2.含金量高
    var tagList: MutableList<Int>? = null,
    //路径入口
    var entrance: Int? = null,
    //知识点id，不选传0
    var masteryId: Int? = null,
    //错因标签
    var wrongLabelDto: MutableList<WrongLabel>? = null,
    //年级id
    var grade: Int = 0,
    //教材版本
    var textBookVersion: Int = 0,
    //点读书本id
    var bookId: String? = null,
    //点读目录
    var catalogName: String? = null,
    //点读目录id
    var catalogId: String? = null,
    //不传，默认为创建时间
    var gradeTime: Long? = null,
    //是否重复跟随学习，0为不重复跟随学习，1为跟随学习
    var repeatLearnJoin: Int = 0
)
