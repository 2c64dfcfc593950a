/*
 * Hosts a row of mistake-notebook filter buttons (subject, add time, mastery level, source, label,
 * question type, a combined "other" button and an essence toggle) and keeps their text and
 * selected state in step with one shared FilterCriteriaBean. A click first passes a quick-click
 * and a network check, then lazily builds the matching filter fragment, wires its selection
 * callback and hands it to mOnShowFragment for the host to display. When the user picks a value,
 * the callback writes it into mFilterCriteriaBean, redraws the affected button and usually calls
 * mOnHideFragmentAndRefresh. setFilterCriteriaText must run before any selection is stored,
 * because until then every write goes through a null bean and is dropped.
 */
package com.xh.mistakenotebook.subjectmistake.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.ui.filter.AddTimeFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.BaseFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.LabelFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.MasteryLevelFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.MistakeFromFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.OtherFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.QuestionTypeFilterFragment
import com.xh.mistakenotebook.subjectmistake.ui.filter.SubjectFilterFragment

/**
 * Inflates its own layout, so it can be placed in XML or built in code, and listens to its buttons
 * itself as the click listener.
 */
class MistakeFilterLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {
    /**
     * Both secondary constructors chain to the primary one, ending with defStyleAttr 0 and a null
     * AttributeSet for the code-only form.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Receives the fragment that should be shown; the layout never attaches fragments itself, it
     * only builds them and passes them out.
     */
    var mOnShowFragment: ((BaseFilterFragment?) -> Unit)? = null
    /**
     * Called after a filter value changes so the host can close the open fragment and reload data;
     * subject changes report through mOnSubjectChanged instead.
     */
    var mOnHideFragmentAndRefresh: (() -> Unit)? = null

    /**
     * 科目变化回调
     * [subjectName]科目名称
     * [subjectId]科目id
     */
    var mOnSubjectChanged: ((subjectName: String?, subjectId: Long?) -> Unit)? = null

    /**
     * Filter fragments are created on first click and cached, so each selection callback is wired
     * only once and the fragment keeps its state between openings.
     */
    private var mSubjectFilterFragment: SubjectFilterFragment? = null
    private var mAddTimeFilterFragment: AddTimeFilterFragment? = null
    private var mMasteryLevelFilterFragment: MasteryLevelFilterFragment? = null
    private var mMistakeFromFilterFragment: MistakeFromFilterFragment? = null
    private var mLabelFilterFragment: LabelFilterFragment? = null
    private var mQuestionTypeFilterFragment: QuestionTypeFilterFragment? = null
    private var mOtherFilterFragment: OtherFilterFragment? = null

    /**
     * Resolved lazily on first access; the init block reads them through mFilterButtons after
     * inflation, so the lookup finds the inflated views.
     */
    private val mBtnOther by lazy { findViewById<AppCompatTextView>(R.id.btn_other) }
    private val mIvOther by lazy { findViewById<AppCompatImageView>(R.id.iv_other) }

    /**
     * Every clickable filter view, used to attach this listener in one loop; entries may be null
     * if an id is missing from the layout.
     */
    private var mFilterButtons: Array<out View?> = arrayOf()

    private var mBtnSubject: AppCompatTextView? = null
    private var mBtnAddTime: AppCompatTextView? = null
    private var mBtnMasteryLevel: AppCompatTextView? = null
    private var mBtnMistakeFrom: TextView? = null
    private var mBtnLabel: AppCompatTextView? = null
    private var mBtnQuestionType: AppCompatTextView? = null
    private var mIvSubject: AppCompatImageView? = null
    private var mIvAddTime: AppCompatImageView? = null
    private var mIvMasteryLevel: AppCompatImageView? = null
    private var mIvMistakeFrom: AppCompatImageView? = null
    private var mIvLabel: AppCompatImageView? = null
    private var mIvQuestionType: AppCompatImageView? = null
    private val mTvEssence by lazy { findViewById<TextView>(R.id.tv_essence) }
    /**
     * Shared filter state read and written by every callback; stays null until
     * setFilterCriteriaText runs or the host assigns it.
     */
    var mFilterCriteriaBean: FilterReqManager.FilterCriteriaBean? = null

    /**
     * Inflation must come first, since every findViewById below and every lazy view depends on the
     * inflated children.
     */
    init {
        inflate(context, R.layout.layout_mistake_filter_layout, this)
        mBtnSubject = findViewById(R.id.btn_subject)
        mBtnAddTime = findViewById(R.id.btn_add_time)
        mBtnMasteryLevel = findViewById(R.id.btn_mastery_level)
        mBtnMistakeFrom = findViewById(R.id.btn_mistake_from)
        mBtnLabel = findViewById(R.id.btn_label)
        mBtnQuestionType = findViewById(R.id.btn_question_type)

        mIvSubject = findViewById(R.id.iv_subject)
        mIvAddTime = findViewById(R.id.iv_add_time)
        mIvMasteryLevel = findViewById(R.id.iv_mastery_level)
        mIvMistakeFrom = findViewById(R.id.iv_mistake_from)
        mIvLabel = findViewById(R.id.iv_label)
        mIvQuestionType = findViewById(R.id.iv_question_type)

        mFilterButtons = arrayOf(
            mBtnSubject,
            mBtnAddTime,
            mBtnMasteryLevel,
            mBtnMistakeFrom,
            mBtnLabel,
            mBtnQuestionType,
            mBtnOther,
            mTvEssence
        )
        // The ?. skips any id missing from the layout instead of failing during construction.
        for (view in mFilterButtons) {
            view?.setOnClickListener(this)
        }
    }

    override fun onClick(view: View?) {
        // Fast repeated taps are swallowed, but the click is still reported to the analytics
        // tracker before returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        // With no network no fragment is opened; the click is still tracked, matching the
        // quick-click path.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        if (view == mBtnSubject) {
            if (mSubjectFilterFragment == null) {
                mSubjectFilterFragment = SubjectFilterFragment()
                // A new subject clears the time filter, so the next query uses all time, then
                // stores the subject and redraws its button.
                mSubjectFilterFragment?.mOnSelectFilter = { selectLabel ->
                    //科目
                    //切换科目，清除时间筛选，默认全部时间
                    mFilterCriteriaBean?.filterTime = null
                    mFilterCriteriaBean?.filterSubject = selectLabel?.toString()
                    setSelectFilterSubjectText()
                    try {
                        val subjectName = FilterManger.getSubjectName(mFilterCriteriaBean?.filterSubject)
                        // toLong throws if filterSubject is not numeric; the catch keeps the UI
                        // running and skips the callback. A null subject gives a null id without
                        // throwing.
                        val subjectId = mFilterCriteriaBean?.filterSubject?.toLong()
                        mOnSubjectChanged?.invoke(subjectName, subjectId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Shows the cached fragment, or the one just created on first click.
            mOnShowFragment?.invoke(mSubjectFilterFragment)
        } else if (view == mBtnAddTime) {
            if (mAddTimeFilterFragment == null) {
                mAddTimeFilterFragment = AddTimeFilterFragment()
                mAddTimeFilterFragment?.mOnSelectFilter = { selectLabel ->
                    //时间
                    mFilterCriteriaBean?.filterTime = selectLabel?.toString()
                    setSelectFilterTimeText()
                    mOnHideFragmentAndRefresh?.invoke()
                }
            }
            mOnShowFragment?.invoke(mAddTimeFilterFragment)
        } else if (view == mBtnMasteryLevel) {
            if (mMasteryLevelFilterFragment == null) {
                mMasteryLevelFilterFragment = MasteryLevelFilterFragment()
                mMasteryLevelFilterFragment?.mOnSelectFilter = { selectLabel ->
                    //掌握程度
                    mFilterCriteriaBean?.filterMasteryLevel = selectLabel?.toString()
                    setSelectFilterMasterLevelText()
                    mOnHideFragmentAndRefresh?.invoke()
                }
            }
            mOnShowFragment?.invoke(mMasteryLevelFilterFragment)
        } else if (view == mBtnMistakeFrom) {
            if (mMistakeFromFilterFragment == null) {
                mMistakeFromFilterFragment = MistakeFromFilterFragment()
                mMistakeFromFilterFragment?.mOnSelectFilter = { selectLabel ->
                    //错题来源
                    mFilterCriteriaBean?.filterFrom = selectLabel?.toString()
                    setSelectFilterFromText()
                    mOnHideFragmentAndRefresh?.invoke()
                }
            }
            mOnShowFragment?.invoke(mMistakeFromFilterFragment)
        } else if (view == mBtnLabel) {
            // Unlike the other buttons, a fresh label fragment and callback are built on every
            // click, so nothing is carried over from an earlier opening.
            mLabelFilterFragment = LabelFilterFragment()
            mLabelFilterFragment?.mOnSelectFilter = { selectLabel ->
                //标签
                mFilterCriteriaBean?.filterLabelIdListString = selectLabel?.toString()
                setSelectFilterLabelText()
                mOnHideFragmentAndRefresh?.invoke()
            }

            mOnShowFragment?.invoke(mLabelFilterFragment)
        } else if (view == mBtnQuestionType) {
            if (mQuestionTypeFilterFragment == null) {
                mQuestionTypeFilterFragment = QuestionTypeFilterFragment()
                mQuestionTypeFilterFragment?.mOnSelectFilter = { selectLabel ->
                    //题型
                    if (selectLabel == null) {
                        mFilterCriteriaBean?.questionType = null
                    } else {
                        mFilterCriteriaBean?.questionType =
                            selectLabel as FilterReqManager.QuestionUserType?
                    }
                    setQuestionTypeFilterText()
                    mOnHideFragmentAndRefresh?.invoke()
                }
            }
            mOnShowFragment?.invoke(mQuestionTypeFilterFragment)
        } else if (view == mBtnOther) {
            if (mOtherFilterFragment == null) {
                // The source-enabled flag is read only when the fragment is first built, so a
                // later fixedSourceFilter or setChoiceMode does not change an existing fragment.
                mOtherFilterFragment = OtherFilterFragment(mBtnMistakeFrom?.isEnabled == true)
                // mOnSelectFilter0 carries the source choice and mOnSelectFilter the question
                // type; both redraw the combined "other" button instead of the separate source and
                // type buttons.
                mOtherFilterFragment?.mOnSelectFilter0 = {
                    mFilterCriteriaBean?.filterFrom = it?.toString()
                    setOtherName()
                    mOnHideFragmentAndRefresh?.invoke()
                }
                mOtherFilterFragment?.mOnSelectFilter = {
                    if (it == null) {
                        mFilterCriteriaBean?.questionType = null
                    } else {
                        mFilterCriteriaBean?.questionType = it as FilterReqManager.QuestionUserType?
                    }
                    setOtherName()
                    mOnHideFragmentAndRefresh?.invoke()
                }
            }
            mOnShowFragment?.invoke(mOtherFilterFragment)
        } else if (view == mTvEssence) {
            // Toggles between "1" and an empty string: null or "" becomes "1", and "1" becomes "".
            // With a null bean the write is dropped and the view is deselected.
            mFilterCriteriaBean?.essence = if (mFilterCriteriaBean?.essence == "1") "" else "1"
            mTvEssence.isSelected = mFilterCriteriaBean?.essence == "1"
            mOnHideFragmentAndRefresh?.invoke()
        }

        // Reached by every click that passed both guards, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun setSelectFilterButton(selectView: AppCompatTextView) {
        for (view in mFilterButtons) {
            view?.isSelected = view == selectView
        }
    }

    /**
     * Rebinds all buttons to new criteria; a null argument is replaced with a fresh default bean,
     * so the shared state is non-null afterwards.
     */
    fun setFilterCriteriaText(filterCriteriaBean: FilterReqManager.FilterCriteriaBean?) {
        mFilterCriteriaBean = filterCriteriaBean ?: FilterReqManager.FilterCriteriaBean()

        // Each setter reads only mFilterCriteriaBean, so their order does not matter once the bean
        // is assigned.
        setSelectFilterSubjectText()
        setSelectFilterTimeText()
        setSelectFilterMasterLevelText()
        setSelectFilterFromText()
        setSelectFilterLabelText()
        setQuestionTypeFilterText()
        setOtherName()
        setEssence()
    }

    /**
     * Keeps the essence toggle's selected state in sync with the "1" flag used by the click
     * toggle.
     */
    private fun setEssence() {
        mTvEssence.isSelected = mFilterCriteriaBean?.essence == "1"
    }

    /**
     * The subject button is always marked selected, whatever name FilterManger returns.
     */
    fun setSelectFilterSubjectText() {
        mBtnSubject?.text = FilterManger.getSubjectName(mFilterCriteriaBean?.filterSubject)
        mBtnSubject?.isSelected = true
        mIvSubject?.isSelected = true
    }

    private fun setSelectFilterTimeText() {
        val text = FilterManger.getSelectFilterTime(mFilterCriteriaBean?.filterTime)
        mBtnAddTime?.text = text
        // Highlighting rule shared by the single-value buttons: the button is selected whenever
        // the formatted text differs from the placeholder literal shown when nothing is chosen.
        mBtnAddTime?.isSelected = text != "加入时间"
        mIvAddTime?.isSelected = text != "加入时间"
    }

    private fun setSelectFilterMasterLevelText() {
        val text = FilterManger.getSelectFilterMasteryLevel(mFilterCriteriaBean?.filterMasteryLevel)
        mBtnMasteryLevel?.text = text
        mBtnMasteryLevel?.isSelected = text != "掌握程度"
        mIvMasteryLevel?.isSelected = text != "掌握程度"
    }

    private fun setSelectFilterFromText() {
        // Source and question type are shown both on their own buttons and inside the combined
        // "other" button, so changing either needs both setters.
        val text = FilterManger.getSelectFilterFrom(mFilterCriteriaBean?.filterFrom)
        mBtnMistakeFrom?.text = text
        (text != "题目来源").apply {
            mBtnMistakeFrom?.isSelected = this
            mIvMistakeFrom?.isSelected = this
        }
    }

    /**
     * Builds the "other" label from source text and question type name: with source "A" and type
     * "B" it shows "A,B"; with only "A" it shows "A" without the comma; with only "B" it shows
     * "B"; with neither it shows the placeholder.
     */
    fun setOtherName() {
        val selectFilterFrom = FilterManger.getSelectFilterFrom(mFilterCriteriaBean?.filterFrom)
        // The trailing comma is kept in temp only so that it can be joined with the type name in
        // the two-value case.
        val temp = if (selectFilterFrom == "题目来源") "" else "$selectFilterFrom,"
        val qt = mFilterCriteriaBean?.questionType?.name ?: ""
        // trim means a blank type name with no source still falls back to the placeholder.
        mBtnOther.text = if ((temp + qt).trim() == "") "其他"
        else if (qt.isNotEmpty() && temp.isNotEmpty()) temp + qt
        else if (temp.isNotEmpty()) selectFilterFrom
        else qt
        // Selection follows the final text, so any non-placeholder label highlights both the
        // button and its icon.
        mBtnOther.isSelected = mBtnOther.text.toString() != "其他"
        mIvOther.isSelected = mBtnOther.isSelected
    }

    private fun setQuestionTypeFilterText() {
        // With no question type the placeholder literal is shown, and the comparison below leaves
        // the button unselected.
        val text = mFilterCriteriaBean?.questionType?.name ?: "题型"
        mBtnQuestionType?.text = text
        (text != "题型").apply {
            mBtnQuestionType?.isSelected = this
            mIvQuestionType?.isSelected = this
        }
    }

    fun setSelectFilterLabelText() {
        val text = FilterManger.getSelectFilterLabel(mFilterCriteriaBean?.filterLabelIdListString)
        mBtnLabel?.text = text
        (text != "标签").apply {
            mBtnLabel?.isSelected = this
            mIvLabel?.isSelected = this
        }
    }

    /**
     * No-op when the time fragment has not been created yet.
     */
    fun clearTimeCustomization() {
        mAddTimeFilterFragment?.clearTimeCustomization()
    }

    /**
     * Only five buttons are toggled; question type, "other" and essence stay clickable in choice
     * mode.
     */
    fun setChoiceMode(isChoiceMode: Boolean) {
        mBtnSubject?.isEnabled = !isChoiceMode
        mBtnAddTime?.isEnabled = !isChoiceMode
        mBtnMasteryLevel?.isEnabled = !isChoiceMode
        mBtnMistakeFrom?.isEnabled = !isChoiceMode
        mBtnLabel?.isEnabled = !isChoiceMode
    }

    /**
     * Dropping these references makes the next click build fresh fragments with new callbacks; the
     * subject and "other" fragments are kept.
     */
    fun resetFilterFragment() {
        mAddTimeFilterFragment = null
        mMasteryLevelFilterFragment = null
        mMistakeFromFilterFragment = null
        mLabelFilterFragment = null
        mQuestionTypeFilterFragment = null
    }

    /**
     * 重置筛选条件的错题来源
     */
    fun resetFilterFrom() {
        // Only a value other than "-1" or "0" is reset. With a null bean both checks pass, the
        // write is dropped and the redraw and refresh still run.
        if (!TextUtils.equals(
                mFilterCriteriaBean?.filterFrom, "-1"
            ) && !TextUtils.equals(mFilterCriteriaBean?.filterFrom, "0")
        ) {
            // Setting "-1" makes the source button and the "other" label redraw from the reset
            // value before the host refreshes.
            mFilterCriteriaBean?.filterFrom = "-1"
            setSelectFilterFromText()
            setOtherName()
            mOnHideFragmentAndRefresh?.invoke()
        }
    }

    /**
     * 固定来源筛选条件，不可再自定义错题来源筛选
     * [title] 错题本来源筛选文本
     */
    fun fixedSourceFilter(title: String) {
        // Disabling the button stops onClick from reaching it, and an OtherFilterFragment built
        // afterwards gets false for its source flag.
        mBtnMistakeFrom?.text = title
        mBtnMistakeFrom?.isEnabled = false
    }

    /**
     * 固定科目筛选条件，不可再自定义科目筛选
     * [title] 科目筛选文本
     */
    fun fixedSubjectFilter(title: String) {
        mBtnSubject?.text = title
        mBtnSubject?.isEnabled = false
        // Clears the highlight that setSelectFilterSubjectText sets; calling setFilterCriteriaText
        // afterwards reselects the button and replaces this title.
        mIvSubject?.isSelected = false
        mBtnSubject?.isSelected = false
    }
}
