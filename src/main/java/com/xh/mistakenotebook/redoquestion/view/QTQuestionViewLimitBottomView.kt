/*
 * Question view whose only addition is a setter that passes a bottom margin limit on to the
 * inherited scroll header.
 */
package com.xh.mistakenotebook.redoquestion.view

import android.content.Context
import android.util.AttributeSet
import com.xh.questiontype.QTQuestionView

/**
 * description ： 可设置滚动头部距离底部限制距离的题目view
 */
class QTQuestionViewLimitBottomView(context: Context, attrs: AttributeSet) :
    QTQuestionView(context, attrs) {

    fun setLimitBottom(marginBottom: Int) {
        mQTScrollHeader.setLimitMarginBottom(marginBottom)
    }

}
