/*
 * A RadioGroup that shows one SubjectRadioButton per SubjectDataBean and selects a button either
 * by position or by the subject value of its bean. Setting a list replaces the previous buttons.
 * Selection by key falls back to the first button when the key is zero or not matched, and the
 * read-back accessors return the checked bean or its index.
 */
package com.xh.mistakenotebook.searchquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

import com.xh.mistakenotebook.main.bean.SubjectDataBean

open class CustomRadioGroup : RadioGroup {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    fun setList(list: List<SubjectDataBean>) {
        // Clearing first makes repeated calls replace the buttons rather than append to them.
        removeAllViews()
        list.forEach {
            addView(SubjectRadioButton(context, it))
        }
    }

    fun setPlanList(list: List<SubjectDataBean>){
        removeAllViews()
        list.forEach {
            addView(SubjectRadioButton(context, it))
        }
    }

    /**
     * 选中
     *
     * @param index 从左到右 0 - n
     */
    fun checkIndex(index: Int) {
        // An out-of-range index is ignored and leaves the current selection as it is.
        if (index >= 0 && index < childCount) {
            check(getChildAt(index).id)
        }
    }

    fun checkKey(key: Int) {
        if (key != 0) {
            for (i in 0 until childCount) {
                // This cast assumes every child was added by setList or setPlanList.
                val childAt = getChildAt(i) as SubjectRadioButton
                // For a key of 3, the first child whose bean subject is 3 is checked and the
                // search stops.
                if (childAt.rangeBean != null && childAt.rangeBean?.subject == key) {
                    check(getChildAt(i).id)
                    return
                }
            }
            //如果找不到就选中第一个
            if (getChildAt(0) != null) {
                check(getChildAt(0).id)
            }

        } else {
            getChildAt(0)?.let { check(it.id) }
        }

    }

    /**
     * This is null when no button is checked or the checked button has no bean.
     */
    val checkBean get() = findViewById<SubjectRadioButton>(checkedRadioButtonId)?.rangeBean

    /** 获取选择项 */
    fun getCheckIndex(): Int {
        return kotlin.run {
            val checkedIndex = indexOfChild(findViewById(checkedRadioButtonId))
            // With nothing checked, indexOfChild returns -1, which becomes 0, so callers cannot
            // tell "none" from the first button.
            if (checkedIndex < 0) 0 else checkedIndex
        }
    }
}
