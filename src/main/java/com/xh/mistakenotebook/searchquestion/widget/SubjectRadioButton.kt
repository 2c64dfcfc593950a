/*
 * A radio button styled as a subject tab. The base constructor sets its text, padding and layout
 * parameters, removes the check mark and applies a selector background. The second constructor
 * attaches a SubjectDataBean and shows its name.
 */
package com.xh.mistakenotebook.searchquestion.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton

import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.xhcore.common.util.DensityUtil

@SuppressLint("ViewConstructor")
class SubjectRadioButton : AppCompatRadioButton {

    /**
     * CustomRadioGroup matches and reads this bean; it stays null when only the first constructor
     * is used.
     */
    var rangeBean: SubjectDataBean? = null

    constructor(context: Context, attr: AttributeSet? = null) : super(context, attr) {
        textSize = 18F
        setTextColor(context.resources.getColorStateList(R.color.color_radio_button))
        gravity = Gravity.CENTER
        setPadding(DensityUtil.dp2px(16F), 0, DensityUtil.dp2px(16F), 0)

        // These are RadioGroup.LayoutParams so that the 8dp top and right margins apply once the
        // button is added to a RadioGroup.
        layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            DensityUtil.dp2px(36f)).apply {
            topMargin = DensityUtil.dp2px(8F)
            rightMargin = DensityUtil.dp2px(8F)
        }
        buttonDrawable = null //去掉按钮
        background = context.getDrawable(R.drawable.selector_subject_select)
    }

    constructor(context: Context, rangeBean: SubjectDataBean) : this(context, null) {
        this.rangeBean = rangeBean
        text = rangeBean.name
    }

}
