/*
 * Shows a fixed-size dialog for giving feedback on a message: two toggleable type options, a text
 * field capped at 50 characters with a live counter, and cancel and submit buttons. When given an
 * existing FeedbackInfo, initView pre-fills the text and selections. Submit checks for at least
 * one type and at least 10 trimmed characters, then passes the ids, types and text to
 * FeedbackViewModel.submitFeedback. Its completion lambda updates or creates the FeedbackInfo,
 * hands it to callback and dismisses the dialog.
 */
package com.xh.mistakenotebook.questionlist.dialog

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.xh.android.base.BaseVmDialog
import com.xh.android.utils.ToastUtils
import com.xh.common.util.Utils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.FeedbackInfo
import com.xh.mistakenotebook.questionlist.bean.MISTAKE
import com.xh.mistakenotebook.questionlist.bean.SUGGESTION
import com.xh.mistakenotebook.questionlist.util.EmojiUtils
import com.xh.mistakenotebook.questionlist.viewmodel.FeedbackViewModel
import com.xh.mistakenotebook.redoquestion.utils.onNetAndQuickCheckClick
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.util.DensityUtil

class FeedBackDialog : BaseVmDialog<FeedbackViewModel> {
    var messageId: String
    var conversationId: String
    /**
     * Null means no earlier feedback; after a submit it holds the instance passed to callback.
     */
    var feedbackInfo: FeedbackInfo? = null
    var callback: (FeedbackInfo) -> Unit

    constructor(
        messageId: String,
        conversationId: String,
        feedbackInfo: FeedbackInfo?,
        callback: (FeedbackInfo) -> Unit
    ) : super() {
        this.messageId = messageId
        this.conversationId = conversationId
        this.feedbackInfo = feedbackInfo
        this.callback = callback
    }

    /**
     * No-argument form with empty ids, no earlier feedback and a callback that does nothing.
     */
    constructor() : this("", "", null, {})

    /**
     * These lookups dereference contentView with !!, so touch them only after the layout from
     * getLayout is inflated, as in initView.
     */
    val tvFeedBackSuggestion: TextView by lazy { contentView!!.findViewById<TextView>(R.id.tv_feedback_suggestion) }
    val tvFeedbackMistake: TextView by lazy { contentView!!.findViewById<TextView>(R.id.tv_feedback_mistake) }
    val etContent: EditText by lazy { contentView!!.findViewById<EditText>(R.id.et_content) }
    val tvCancel: TextView by lazy { contentView!!.findViewById<TextView>(R.id.tv_cancel) }
    val tvSubmit: TextView by lazy { contentView!!.findViewById<TextView>(R.id.tv_submit) }
    val tvCount: TextView by lazy { contentView!!.findViewById<TextView>(R.id.tv_count) }
    override fun initConfiguration(configuration: Configuration) {
        super.initConfiguration(configuration)
        // Sizes are in dp, converted to pixels for the current screen density.
        configuration.setDialogHeight(DensityUtil.dp2px(410f))
            .setDialogWidth(DensityUtil.dp2px(600f))
    }

    override fun initView(view: View) {
        feedbackInfo?.run {
            etContent.setText(feedbackContent)
            tvFeedBackSuggestion.isSelected = feedbackTypeList?.contains(SUGGESTION) == true
            tvFeedbackMistake.isSelected = feedbackTypeList?.contains(MISTAKE) == true
        }
        tvCancel.onClick {
            dismiss()
        }

        tvSubmit.onNetAndQuickCheckClick {
            // Type selection is checked before text length, so only one toast shows per tap.
            if (!tvFeedBackSuggestion.isSelected && !tvFeedbackMistake.isSelected) {
                ToastUtils.showShort("请选择反馈类型")
                return@onNetAndQuickCheckClick
            }
            val text = etContent.text
            // Trimmed length counts, so 12 characters with 3 leading spaces (9 after trimming) is
            // rejected.
            if (text.trim().length < 10) {
                ToastUtils.showShort("最少输入10个字反馈内容")
                return@onNetAndQuickCheckClick
            }

            // The list order is always suggestion first, then mistake, whatever order they were
            // tapped in.
            val selectList = arrayListOf<String>()
            if (tvFeedBackSuggestion.isSelected) {
                selectList.add(SUGGESTION)
            }
            if (tvFeedbackMistake.isSelected) {
                selectList.add(MISTAKE)
            }
            mViewModel.submitFeedback(messageId, conversationId, selectList, etContent.text.toString().trim()) {
                // An existing FeedbackInfo is changed in place, so any holder of that same object
                // sees the new content and types.
                if (feedbackInfo != null) {
                    feedbackInfo!!.feedbackContent = etContent.text.toString().trim()
                    feedbackInfo!!.feedbackTypeList = selectList
                    callback.invoke(feedbackInfo!!)
                } else {
                    feedbackInfo = FeedbackInfo(etContent.text.toString().trim(), selectList, null)
                    callback.invoke(feedbackInfo!!)
                }

                dismiss()
            }
        }

        // The two toggles are independent; both may be selected at once.
        tvFeedBackSuggestion.onClick {
            tvFeedBackSuggestion.isSelected = !it.isSelected
        }
        tvFeedbackMistake.onClick {
            tvFeedbackMistake.isSelected = !it.isSelected
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length!!
                if (length > 50) {
                    ToastUtils.showShort("最多输入50个字")
                    // setText runs this watcher again with 50 characters, which skips truncation
                    // and redraws the counter.
                    etContent.setText(s?.subSequence(0, 50))
                    // Posting lets the new text settle before the cursor moves to its end.
                    etContent.post {
                        etContent.setSelection(50)
                    }
                }
                // A 53-character paste is cut to 50 and the counter shows 50/50.
                val realLength = if (length > 50) 50 else length
                val countText = SpannableString("${realLength}/50")
                // Only the digits before the slash are coloured: "12/50" spans 0 to 2, with the
                // lighter colour used when the count is 0.
                countText.setSpan(
                    ForegroundColorSpan(Utils.getColor(if (realLength > 0) R.color.color_66000000 else R.color.color_33000000)),
                    0,
                    "${realLength}/50".indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvCount.text = countText
            }
        })
        // Set after the watcher, so the emoji filter applies to all later input as well.
        EmojiUtils.setEmojiFilter(etContent)
    }

    override fun getLayout(): Int {
        return R.layout.dialog_feedback
    }
}
