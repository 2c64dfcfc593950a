package com.xh.mistakenotebook.redoquestion.constant

/**
 * 做题相关Constant
 */
object DoQuestionConstant {

    /**
     * 草稿
     */
    const val DO_QUESTION_DRAFT = 1

    /**
     * 保存
     */
    const val DO_QUESTION_SUBMIT = 7

    /**
     * 关闭原因浮层
     */
    const val DO_QUESTION_CLOSE = 2

    /**
     * 保存尺规作图编辑框
     */
    const val DO_QUESTION_ONSAVE_GEOMETRY = 3

    /**
     * 下载了试听
     */
    const val DO_QUESTION_DOWNLOAD_LISTENER_FILE = 4

    /**
     * 停止下载
     */
    const val DO_QUESTION_DOWNLOAD_LISTENER_STOP = 5

    /**
     * 提交转码
     */
    const val DO_QUESTION_TRANS = 6

    /**
     * 字体大小变更
     */
    const val DO_QUESTION_FONT_SIZE = 8

    /**
     * 内容变更
     */
    const val DO_QUESTION_CHANGE = 9

    /**
     * 反馈
     */
    const val DO_QUESTION_FEEDBACK = 10

}
