/*
 * Collects shared keys, status codes, event names, text sizes and layout sizes in one object, so
 * that every sender and receiver reads the same values. Most of these are compile-time constants.
 * LEVEL_HEIGHT and DEF_OTHER_LENGTH are instead computed by DensityUtil.dp2px when KeyConst is
 * first initialized.
 */
package com.xh.common.consts

import com.xh.xhcore.common.util.DensityUtil

object KeyConst {

    /**
     * Each key's string equals its constant name. Renaming a constant leaves the stored key
     * unchanged unless the string is edited too.
     */
    const val KEY_SUBJECT_ID = "KEY_SUBJECT_ID"
    const val KEY_GRADE_ID = "KEY_GRADE_ID"
    const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
    const val KEY_EXERCISE_ID = "KEY_EXERCISE_ID"
    const val KEY_EXERCISE_NAME = "KEY_EXERCISE_NAME"
    const val KEY_BOOK_ID = "KEY_BOOK_ID"
    const val KEY_CATALOG_ID = "KEY_CATALOG_ID"
    const val KEY_CATALOG_NAME = "KEY_CATALOG_NAME"
    const val KEY_QUESTION_ID = "KEY_QUESTION_ID"
    const val KEY_BEAN = "KEY_BEAN"
    const val KEY_QUESTION_LIST = "KEY_QUESTION_LIST"
    const val KEY_SOURCE = "KEY_SOURCE"
    const val KEY_NOTE_URL = "KEY_NOTE_URL"
    const val KEY_SHOW_NEXT = "KEY_SHOW_NEXT"

    /**
     * This is the string "-1", not an Int, so compare it against sort ids as text.
     */
    const val DEFAULT_SORT_ID = "-1"


    const val PARAMS_TITLE = "PARAMS_TITLE"
    const val PARAMS_URL = "PARAMS_URL"
    const val PARAMS_NEED_TITLEBAR = "PARAMS_NEED_TITLEBAR"


    /**
     * These reuse the values 1 to 3 of the classify statuses, so a bare number does not say which
     * kind of change it is.
     */
    const val STATUS_COLLECT_CREATE = 1
    const val STATUS_COLLECT_UPDATE = 2
    const val STATUS_COLLECT_CANCEL = 3

    const val STATUS_CLASSIFY_CREATE = 1
    const val STATUS_CLASSIFY_UPDATE = 2
    const val STATUS_CLASSIFY_DELETE = 3


    const val EVENT_COLLECT_UPDATE = "EVENT_COLLECT_UPDATE"
    const val EVENT_COLLECT_UPDATE_BATCH = "EVENT_COLLECT_UPDATE_BATCH"
    const val EVENT_CLASSIFY_UPDATE = "EVENT_CLASSIFY_UPDATE"
    const val EVENT_TEXT_SIZE_CHANGED = "EVENT_TEXT_SIZE_CHANGED"

    const val LEVEL_STEP = 5
    /**
     * This cannot be const because its value comes from a runtime call.
     */
    val LEVEL_HEIGHT = DensityUtil.dp2px(282f)
    val DEF_OTHER_LENGTH = DensityUtil.dp2px(7f) // 边距


    const val INIT_SORT_COUNT = "INIT_SORT_COUNT"

    /**
     * Collected is 1 and not collected is 2, so neither value is zero.
     */
    const val HAD_COLLECT_STATUS = 1
    const val UN_COLLECT_STATUS = 2


    /**
     * 字体大小
     */
    const val TEXT_SIZE_NORMAL = 22
    /**
     * The sizes rise in steps of two, from 22 to 26.
     */
    const val TEXT_SIZE_BIG = 24
    const val TEXT_SIZE_BIGGEST = 26

    /**
     * 批量修改收藏后的事件
     */
    const val EVENT_BATCH_MODIFY_COLLECT_TYPE = "EVENT_BATCH_MODIFY_COLLECT_TYPE"

    /**
     * 批量删除收藏题目
     */
    const val EVENT_BATCH_DELETE_COLLECT_QUESTIONS:String = "EVENT_BATCH_DELETE_COLLECT_QUESTIONS"

    /**
     * 离线题目
     */
    const val EVENT_OFFLINE_QUESTION:String = "EVENT_OFFLINE_QUESTION"

    /**
     *游戏类型:答题
     */
    const val GAME_TYPE_REDO_QUESTION:Int = 1

    /**
     *游戏类型:推荐
     */
    const val GAME_TYPE_RECOMMEND:Int = 2
}
