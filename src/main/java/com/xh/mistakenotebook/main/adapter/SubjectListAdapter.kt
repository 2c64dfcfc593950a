/*
 * Renders one card per subject in a RecyclerView. Each card shows a background image chosen by
 * subject id and passed through OneDrawableUnits with 0.1f, the subject name, and the total
 * question count. A weekly increment line is shown only when it is positive. getBackground and
 * getSubjectTextColor test the same subject ids in the same order. Ids they do not know fall back
 * to bg_others and a default colour.
 */
package com.xh.mistakenotebook.main.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.consts.SubjectEnum
import com.xh.common.util.OneDrawableUnits
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean

/**
 * Each item binds into the adapter_subject layout.
 */
class SubjectListAdapter : BaseQuickAdapter<SubjectDataBean, BaseViewHolder>(R.layout.adapter_subject) {
    override fun convert(holder: BaseViewHolder, item: SubjectDataBean) {
        holder.getView<ImageView>(R.id.img_bg)?.let {
            it.setImageDrawable(
                OneDrawableUnits.getInstance()
                    .createDrawable(getBackground(item.subject), 0.1f)
            )
        }
        holder.getView<TextView>(R.id.tv_label)?.let {
                    it.setText(item.name)
                // The name and total count share the per-subject colour. The weekly line keeps its
                // layout colour.
                it.setTextColor(getSubjectTextColor(item.subject))
            }
        holder.getView<TextView>(R.id.tv_topic_count)?.let {
            // A totalQuestionCount of 12 displays as "12题".
            it.setText("${item.totalQuestionCount}题")
            it.setTextColor(getSubjectTextColor(item.subject))
        }
        holder.getView<TextView>(R.id.tv_topic_week_count)?.let {
            // A count of 3 displays "本周+3". With a count of 0 or less the view is GONE, so it
            // takes up no space. Because recycled holders are rebound, visibility must be set both
            // ways here.
            it.setText("本周+${item.thisWeekQuestionCount}")
            it.setVisibility(if (item.thisWeekQuestionCount > 0) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Branches are tested top to bottom and the first equal subjectId wins. Adding a subject means
     * adding a branch here and in getSubjectTextColor.
     */
    private fun getBackground(subjectId: Int): Int {
        if (subjectId == SubjectEnum.SUBJECT_CHINESE.subjectId) {//语文
            return R.mipmap.bg_chinese
        } else if (subjectId == SubjectEnum.SUBJECT_MATH.subjectId) {//数学
            return R.mipmap.bg_math
        } else if (subjectId == SubjectEnum.SUBJECT_ENGLISH.subjectId) {//英语
            return R.mipmap.bg_english
        } else if (subjectId == SubjectEnum.SUBJECT_PHYSICS.subjectId) {//物理
            return R.mipmap.bg_physics
        } else if (subjectId == SubjectEnum.SUBJECT_CHEMISTRY.subjectId) {//化学
            return R.mipmap.bg_chemistry
        } else if (subjectId == SubjectEnum.SUBJECT_BIOLOGY.subjectId) {//生物
            return R.mipmap.bg_biology
        } else if (subjectId == SubjectEnum.SUBJECT_POLITICS.subjectId) {//政治
            return R.mipmap.bg_politics
        } else if (subjectId == SubjectEnum.SUBJECT_HISTORY.subjectId) {//历史
            return R.mipmap.bg_history
        } else if (subjectId == SubjectEnum.SUBJECT_GEOGRAPHY.subjectId) {//地理
            return R.mipmap.bg_geography
        } else if (subjectId == SubjectEnum.SUBJECT_SCIENCE.subjectId) {//科学
            return R.mipmap.bg_science
        } else if (subjectId == SubjectEnum.SUBJECT_HISTORY_SOCIETY.subjectId) {//历史与社会
            return R.mipmap.bg_shistory_society
        }
        return R.mipmap.bg_others
    }


    /**
     * 封面文字颜色
     */
    private fun getSubjectTextColor(subjectId: Int): Int{
        // Physics and science use the same literal, as do history and history-and-society. Each is
        // its own string, so changing one colour leaves its twin unchanged.
        if (subjectId == SubjectEnum.SUBJECT_CHINESE.subjectId) {//语文
            return Color.parseColor("#ff50a572")
        } else  if (subjectId == SubjectEnum.SUBJECT_MATH.subjectId) {//数学
            return Color.parseColor("#ff408ea1")
        } else if (subjectId == SubjectEnum.SUBJECT_ENGLISH.subjectId) {//英语
            return Color.parseColor("#ffda9032")
        } else if (subjectId == SubjectEnum.SUBJECT_PHYSICS.subjectId) {//物理
            return Color.parseColor("#ff585fb2")
        } else if (subjectId == SubjectEnum.SUBJECT_CHEMISTRY.subjectId) {//化学
            return Color.parseColor("#ff40a194")
        } else if (subjectId == SubjectEnum.SUBJECT_BIOLOGY.subjectId) {//生物
            return Color.parseColor("#ff7962a1")
        } else if (subjectId == SubjectEnum.SUBJECT_POLITICS.subjectId) {//政治
            return Color.parseColor("#ff657ea1")
        } else if (subjectId == SubjectEnum.SUBJECT_HISTORY.subjectId) {//历史
            return Color.parseColor("#ff9c763f")
        } else if (subjectId == SubjectEnum.SUBJECT_GEOGRAPHY.subjectId) {//地理
            return Color.parseColor("#ff6d9f47")
        } else if (subjectId == SubjectEnum.SUBJECT_SCIENCE.subjectId) {//科学
            return Color.parseColor("#ff585fb2")
        } else if (subjectId == SubjectEnum.SUBJECT_HISTORY_SOCIETY.subjectId) {//历史与社会
            return Color.parseColor("#ff9c763f")
        }
        // Ids with no branch get this fallback colour. It is a separate literal from geography's,
        // although the two are close.
        return Color.parseColor("#ff4d9f47")
    }
}
