/*
 * View contract for a fragment that receives a list of knowledge points.
 */
package com.xh.mistakenotebook.exercise.ui

import com.xh.android.base.BaseView
import com.xh.mistakenotebook.exercise.bean.Knowledge

interface IAccurateExerciseFragmentView : BaseView {
    fun setKnowledge(knowledges: List<Knowledge>)
}
