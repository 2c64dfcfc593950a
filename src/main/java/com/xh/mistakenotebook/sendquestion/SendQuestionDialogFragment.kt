/*
 * Previews a question in a dialog and sends it on as an image. newInstance puts the given bean in
 * CacheHelper's memory cache and stores only its key in the arguments, and the lazy fields read it
 * back on first use. initData asks SendQuestionHelper to show the strokes and set the question,
 * and the helper's results come back through showStrokeCallback and the setQuestion lambda into
 * the views. When send is tapped and helper.checkInstallResponse passes, an http string bean is
 * downloaded as a bitmap and saved to the image cache; any other bean is captured as a snapshot of
 * the scroll view. Either way the file path and size go to helper.sendToResponse and the dialog
 * closes.
 */
package com.xh.mistakenotebook.sendquestion

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.xh.android.base.BaseDialogFragment
import com.xh.common.ext.onNetCheckClick
import com.xh.common.util.CacheHelper
import com.xh.common.util.ToastUtils
import com.xh.common.utils.FileUtils
import com.xh.mistakenotebook.R
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.QTQuestion
import com.xh.view.ToastUtil
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.DensityUtil
import java.io.File

class SendQuestionDialogFragment : BaseDialogFragment() {

    companion object {
        val KEY_BEAN = "KEY_BEAN"
        /**
         * The bean itself never goes into the Bundle, so any object can be passed; only the
         * generated cache key travels in the arguments.
         */
        fun newInstance(bean: Any): SendQuestionDialogFragment {
            return SendQuestionDialogFragment().apply {
                val key = CacheHelper.getInstance().generateKey()
                CacheHelper.getInstance().addDataToMemory(key, bean)
                arguments = Bundle().apply {
                    putLong(KEY_BEAN, key)
                }
            }
        }
    }

    /**
     * Falls back to 0L when the fragment has no arguments.
     */
    val keyBean by lazy { arguments?.getLong(KEY_BEAN) ?: 0L }
    /**
     * The first access fixes the bean for this instance, so later changes to the cache entry under
     * the same key are not seen.
     */
    val bean by lazy { CacheHelper.getInstance().getDataFromMemCache(keyBean) }
    val scrollView by lazy { rootView.findViewById<NestedScrollView>(R.id.scrollView) }
    val tvQuestionType by lazy { rootView.findViewById<TextView>(R.id.tv_question_type) }
    val qtQuestion by lazy { rootView.findViewById<QTQuestionView>(R.id.qt_question) }
    val tvSend by lazy { rootView.findViewById<TextView>(R.id.tv_send) }
    val tvCancel by lazy { rootView.findViewById<TextView>(R.id.tv_cancel) }
    /**
     * Being lazy, the helper is first built in initData, after construction has already set
     * showStrokeCallback, so the callback it receives is not null.
     */
    val helper by lazy { SendQuestionHelper(bean, showStrokeCallback) }
    val ivImg by lazy { rootView.findViewById<ImageView>(R.id.iv_img) }

    override fun getLayoutId(): Int = R.layout.dialog_send_question


    /**
     * Drops the cached bean when the fragment is destroyed for good; it is kept across a
     * configuration change so the recreated instance can read it back.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A null activity gives false here, so the cache entry is removed as on a final destroy.
        if (activity?.isChangingConfigurations != true) {
            CacheHelper.getInstance().removeDataFromMemory(keyBean)
        }
    }

    override fun initData() {
        super.initData()
        showStrokesView()
        bindData()
    }

    private fun showStrokesView() {
        helper.checkShowStrokesBtn()
    }

    override fun initListener() {
        super.initListener()
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvSend.onNetCheckClick {
            if (helper.checkInstallResponse(requireContext())) {
                // 网络图片直接下载后发送，其余内容截图发送
                if (bean is String && (bean as String).startsWith("http")) {
                    // The load is bound to the application context rather than to this fragment,
                    // so it can finish after the dialog is gone; the isAdded check below covers
                    // that case.
                    Glide.with(XhBaseApplication.mContext)
                        .load(bean)
                        .asBitmap()
                        .into(object : BitmapImageViewTarget(ivImg) {
                            override fun onResourceReady(
                                resource: Bitmap?,
                                glideAnimation: GlideAnimation<in Bitmap?>?,
                            ) {
                                // The dialog may be gone before the picture arrives.
                                if (!isAdded) return
                                if (resource == null) {
                                    ToastUtils.showLong("图片异常")
                                } else {
                                    val path = FileUtils.getLocalImageCachePath()
                                    // A millisecond timestamp in the name gives each save its own
                                    // file in the cache directory.
                                    val name = "pic${System.currentTimeMillis()}"
                                    FileUtils.saveBitmap(path, name, resource)

                                    val width = resource.width
                                    val height = resource.height

                                    // The path passed on is the directory and the name joined by
                                    // the platform separator, which is the same pair saveBitmap
                                    // was given.
                                    helper.sendToResponse(
                                        this@SendQuestionDialogFragment.requireContext(),
                                        path + File.separator + name,
                                        width,
                                        height
                                    )
                                    dismiss()
                                }
                            }
                        })
                } else {
                    // Covers text and question-view content, which has no file of its own; the
                    // callback gets the saved snapshot's path and size.
                    helper.viewSnapshot(scrollView as ViewGroup) { path, width, height ->
                        helper.sendToResponse(this@SendQuestionDialogFragment.requireContext(), path, width, height)
                        dismiss()
                    }
                }
            } else {
                // The dialog closes after the toast, so the user has to open it again to retry.
                ToastUtils.showShort("未安装响应，请安装后重试")
                dismiss()
            }
        }
    }

    /**
     * This lambda runs whenever the helper has a QTQuestion to render.
     */
    val showStrokeCallback: (QTQuestion) -> Unit = {
        bindQtQuestion(it, qtQuestion)
    }

    private fun bindData() {
        helper.setQuestion { isImg, imgUrl, text ->
            if (isImg) {
                Glide.with(context)
                    .load(imgUrl)
                    .into(ivImg)
            } else {
                setQuestionHead(text ?: "")
            }
        }
    }

    private fun setQuestionHead(title: String) {
        // The title is still stored, but the view stays hidden.
        tvQuestionType.visibility = View.GONE
        tvQuestionType.text = title
    }

    private fun bindQtQuestion(questionBean: QTQuestion, questionView: QTQuestionView) {
        // The newer note format uses 22 as is; older notes convert 19sp to pixels for the current
        // display.
        val fontSize =
            if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) 22 else DensityUtil.sp2px(
                19f
            )
        questionBean.textSize = fontSize
        // A rendering failure is shown as a toast with the exception message and does not crash
        // the dialog.
        try {
            questionView.setQuestion(questionBean)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showLong(questionView.context, e.message)
        }
    }
}
