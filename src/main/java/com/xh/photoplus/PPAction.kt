package com.xh.photoplus

/**
 * 拍照增强组件的操作能力，flag 与 [PPActionFlag] 一一对应
 */
enum class PPAction(val flag: Int) {
    PP_ROTATE_ACTION(PPActionFlag.FLAG_PP_ROTATE),
    PP_CLIP_ACTION(PPActionFlag.FLAG_PP_CLIP),
    PP_DOODLE_ACTION(PPActionFlag.FLAG_PP_DOODLE),
    PP_ENHANCE_ACTION(PPActionFlag.FLAG_PP_ENHANCE),
    PP_WIPE_STROKE_ACTION(PPActionFlag.FLAG_PP_WIPE_STROKE),
    PP_RECOGNIZE_EDU_CUT_ACTION(PPActionFlag.FLAG_PP_RECOGNIZE_EDU_CUT);

    companion object {
        /** 由 flag 取操作；未知 flag 时抛出 IllegalArgumentException */
        @JvmStatic
        fun getPPAction(flag: Int): PPAction =
            ActionMapsProvider()[flag] ?: throw IllegalArgumentException("unknown PhotoPlus action flag $flag")
    }
}
