/*
 * Holds the request path templates for the wrong-answer detail screens, each made by appending a
 * path to HttpRequestUrl.VERSION_CODE_V1. Callers fill the %s and %d placeholders in order, for
 * example with String.format, before sending the request.
 */
package com.xh.wronganswer.errordetail.request

import com.xh.wronganswer.base.HttpRequestUrl

object DetailRequestInterface {

    private val TAG = DetailRequestInterface::class.java.simpleName
    
    val TEA_GET_QUESTION_CATEGORY_DATA =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%s/teacher/%s/task/%s/tag/%s/topic" // 老师端查看班级的所有错题列表

    val TEA_GET_QUESTION_DATA =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%s/teacher/%s/task/%s/topic/%s" // 老师端查看一个错题的详情

    val TEA_POST_QUESTION_OPERATE =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%s/teacher/%s/task/%s/topic" // 老师端操作错题

    /**
     * Declared var, unlike most others, so reassigning it changes the URL for every later caller;
     * the %d here needs an integer upload type.
     */
    var MERGE_TO_PDF =
        HttpRequestUrl.VERSION_CODE_V1 + "/task/image2Pdf?userId=%s&uploadType=%d&fileName=%s"
    var CREATE_PDF_PREPARE_TASK =
        HttpRequestUrl.VERSION_CODE_V1 + "/task/users/%s/room/%d/task/%d/air_task"
    val TEA_GET_LAST_UPLOAD_NUM =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%s/teacher/%s/task/%s/topic/remain" // 老师页面获取剩余的可上传的错题数

    val TEA_GET_MESSAGES =
        HttpRequestUrl.VERSION_CODE_V1 + "/messages" // 获取老师端的评论（留言）

    /**
     * Room and task use %d, so they must be numbers: format(3, "t1", 7) gives
     * .../answerRoom/3/teacher/t1/task/7/topic/submit, while a String there throws
     * IllegalFormatConversionException.
     */
    val TEA_UPLOAD_QUESTION =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%d/teacher/%s/task/%d/topic/submit" // 老师给自己的班级提交错题

    val STU_GET_QUESTION_CATEGORY_DATA =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%s/stu/%s/task/%s/tag/%s/topic" // 学生查看自己班级的错题列表

    val STU_GET_QUESTION_DATA =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%s/stu/%s/task/%s/topic/%s" // 学生查看一个错题详情

    /**
     * This is the same template as STU_GET_QUESTION_DATA and STU_DELETE_QUESTION, so the same
     * arguments give identical paths and nothing here tells the three requests apart.
     */
    val STU_PUT_QUESTION_OPERATE =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%s/stu/%s/task/%s/topic/%s" // 学生操作一道错题

    val STU_DELETE_QUESTION =
        HttpRequestUrl.VERSION_CODE_V1 + "/answerRoom/%s/stu/%s/task/%s/topic/%s" // 学生删除一道自己上传的错题
    val REMARK_MESSAGE_TO_READ =
        HttpRequestUrl.VERSION_CODE_V1 + "/messages/read?request=%s" // 老师页缓存的评论已读

    val QUERY_QUANTITY_QUESTION_DETAIL =
        HttpRequestUrl.VERSION_CODE_V1 + "/topics" // 获取数量和题目详情

}
