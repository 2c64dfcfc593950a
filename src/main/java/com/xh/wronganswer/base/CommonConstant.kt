/*
 * Shared string keys for the Q&A-room screens: intent extra names, the MMKV storage id and key,
 * and broadcast action names. Senders and receivers match only when both use the same constant.
 */
package com.xh.wronganswer.base

/**
 * Intent extras, broadcast actions and MMKV keys of the Q&A-room screens.
 */
object CommonConstant {
    const val ROOM_ID = "room_id"
    /** Extra holding a [RoomStatus] ordinal. */
    const val ROOM_STATUS = "room_status"

    /**
     * Id of the MMKV storage these screens share; the next constant is a key within it.
     */
    const val MMKV_KEY_ID = "wrong_answer_mmkv"
    const val MMKV_CWP_COURSE_ID = "mmkv_cwp_course_id"

    /**
     * Extra names for a course file: its local path, its online URL and its course id.
     */
    const val CWP_LOCAL_PATH = "cwp_local_path"
    const val CWP_ONLINE_URL = "cwp_online_url"
    const val CWP_COURSE_ID = "cwp_course_id"

    /**
     * Broadcast actions, all under the com.xh.wronganswer.action prefix. A receiver must register
     * the same string the sender uses.
     */
    const val ACTION_REFRESH_ROOM_LIST = "com.xh.wronganswer.action.REFRESH_ROOM_LIST"
    const val ACTION_REFRESH_TASK_LIST = "com.xh.wronganswer.action.REFRESH_TASK_LIST"
    const val ACTION_ROOM_DISMISS = "com.xh.wronganswer.action.ROOM_DISMISS"
    const val ACTION_ROOM_MEMBER_UPDATE = "com.xh.wronganswer.action.ROOM_MEMBER_UPDATE"
    const val ACTION_ROOM_SETTING_UPDATE = "com.xh.wronganswer.action.ROOM_SETTING_UPDATE"
    const val ACTION_STU_SUBMIT_SUCCESS = "com.xh.wronganswer.action.STU_SUBMIT_SUCCESS"
    const val ACTION_TEA_UPLOAD_IMAGE_SUCCESS = "com.xh.wronganswer.action.TEA_UPLOAD_IMAGE_SUCCESS"
    const val ACTION_UPLOAD_COURSE_VIEW_TIME = "com.xh.wronganswer.action.UPLOAD_COURSE_VIEW_TIME"
    const val CRATE_ROOM_SUCESS_ACTION = "com.xh.wronganswer.action.CREATE_ROOM_SUCCESS"
    const val CREATE_LIVE_PREPARE_TASK_FINISH = "com.xh.wronganswer.action.CREATE_LIVE_PREPARE_TASK_FINISH"
    const val MSG_LIST_AGREE_UPDATE = "com.xh.wronganswer.action.MSG_LIST_AGREE_UPDATE"
    const val START_RECORD_CWP_ACTION = "com.xh.wronganswer.action.START_RECORD_CWP"
    const val START_RECORD_PDF_ACTION = "com.xh.wronganswer.action.START_RECORD_PDF"

    /**
     * What a room screen is opened for; passed as the ordinal under [ROOM_STATUS].
     */
    enum class RoomStatus {
        /**
         * Values are passed by ordinal, so CREATE is 0 and TEA_VIEW is 4. Inserting or reordering
         * constants changes what an ordinal that has already been passed means.
         */
        CREATE, UPDATE, HISTORY, STU_VIEW, TEA_VIEW
    }
}
