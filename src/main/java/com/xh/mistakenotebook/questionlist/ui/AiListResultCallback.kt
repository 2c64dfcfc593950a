/*
 * Takes the AI feature list for a subject, shows or hides the AI analysis button, and passes the
 * list to the activity.
 */
package com.xh.mistakenotebook.questionlist.ui

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.Feature

internal class AiListResultCallback(
    val activity: WrongQuestionDetailActivity,
    val per: MutableList<String>?
) : (List<Feature>?) -> Unit {
    override fun invoke(features: List<Feature>?) {
        AppMethodBeat.i(1102)
        // Shown only when the permission list contains "AI_ANALYSIS" and features is non-empty; a
        // null permission list, or a null or empty features list, means GONE.
        activity.findViewById<AlphaTextView>(R.id.tvAiAnalysis).visibility =
            if (per == null || !per.contains("AI_ANALYSIS")) View.GONE
            else if (features.isNullOrEmpty()) View.GONE else View.VISIBLE
        activity.setFeatures(features)
        AppMethodBeat.o(1102)
    }
}
