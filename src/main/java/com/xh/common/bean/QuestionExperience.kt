package com.xh.common.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 题目体验：包括uri、text、文件
 */
@Parcelize
data class QuestionExperience(var experienceNoteFile: String? = null,
                              var experienceText: String? = null,
                              var experienceUrl: String? = null)
    : Parcelable
