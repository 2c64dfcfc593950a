/*
 * Shows a mastery level as a text label next to three star images inside a ConstraintLayout. The
 * three-argument constructor inflates the layout and looks up all four views once, and the shorter
 * constructors delegate to it. setMasteryLevel then turns a level into a label and a count of
 * selected stars. The stars change only through their selected state.
 */
package com.xh.mistakenotebook.subjectmistake.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.mistakenotebook.R

class MasteryLevelLayout : ConstraintLayout {

    private var mTvMasteryLevel: AppCompatTextView? = null

    private var mIvStartOne: AppCompatImageView? = null

    private var mIvStartTwo: AppCompatImageView? = null

    private var mIvStartThree: AppCompatImageView? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_mastery_level_layout, this)
        mTvMasteryLevel = findViewById(R.id.tv_mastery_level)
        mIvStartOne = findViewById(R.id.iv_start_one)
        mIvStartTwo = findViewById(R.id.iv_start_two)
        mIvStartThree = findViewById(R.id.iv_start_three)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Accepts either the Int 0, 1 or 2 or the matching name string. Matching uses equals, so 1L or
     * a lowercase name falls to else. For example, 1 or "KNOW_LITTLE" selects stars one and two
     * and clears three. Any unmatched value, null included, blanks the label and clears all stars.
     * All four views are written on every call, so no state carries over from an earlier level.
     */
    fun setMasteryLevel(masteryLevel: Any?) {
        var text = ""
        var isSelectOne = false
        var isSelectTwo = false
        var isSelectThree = false
        when (masteryLevel) {
            0, "UNKOWN" -> {
                text = "未掌握"
                isSelectOne = true
            }
            1, "KNOW_LITTLE" -> {
                text = "略掌握"
                isSelectOne = true
                isSelectTwo = true
            }
            2, "KNOW_WELL" -> {
                text = "已掌握"
                isSelectOne = true
                isSelectTwo = true
                isSelectThree = true
            }
            else -> {
            }
        }
        mTvMasteryLevel?.text = text
        mIvStartOne?.isSelected = isSelectOne
        mIvStartTwo?.isSelected = isSelectTwo
        mIvStartThree?.isSelected = isSelectThree
    }
}
