/*
 * Shared action lists for the photo editing library: PP_FUN_LIST pairs five actions with an
 * integer argument, and PP_PHOTO_FUN_LIST repeats its first four without the recognize-cut action.
 */
package com.xh.mistakenotebook.offline.util

import com.xh.photoplus.PPAction
import com.xh.photoplus.bean.PPActionData

object PPAndCameraUtil {

    /**
     * These are mutable ArrayLists on a singleton, so any change one caller makes is seen by every
     * other user.
     */
    val PP_CURRENT_FUN_LIST = arrayListOf(
            1,
            2,
            4,
            8,
            16
    )
    val PP_FUN_LIST = arrayListOf(
            PPActionData(PPAction.PP_ROTATE_ACTION, -1),
            PPActionData(PPAction.PP_CLIP_ACTION, -1),
            PPActionData(PPAction.PP_DOODLE_ACTION, -1),
            PPActionData(PPAction.PP_ENHANCE_ACTION, 3),
            PPActionData(PPAction.PP_RECOGNIZE_EDU_CUT_ACTION, 3)
    )

    val PP_PHOTO_FUN_LIST = arrayListOf(
            PPActionData(PPAction.PP_ROTATE_ACTION, -1),
            PPActionData(PPAction.PP_CLIP_ACTION, -1),
            PPActionData(PPAction.PP_DOODLE_ACTION, -1),
            PPActionData(PPAction.PP_ENHANCE_ACTION, 3)
    )

}
