/*
 * Collects an email address and asks the export API to mail the export identified by exportId.
 * initView fills the input from lastMail, keeps the confirm button enabled only while the trimmed
 * text is non-empty, and shows the history toggle when saved addresses exist. initListener wires
 * cancel, confirm and the history popup. On confirm, the address is validated and saved to
 * history, then sendMail runs with a loader that closes on either outcome; on success the dialog
 * dismisses before onSendSuccessListener is notified.
 */
package com.xh.mistakenotebook.exported.dialog

import android.text.Editable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.xh.android.base.BaseDialogFragment
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.android.utils.Utils
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.ExportApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.request.SendMailRequest
import com.xh.common.utils.JavaUtils
import com.xh.common.widget.SuperEditText
import com.xh.common.wrong.SimpleTextWatcher
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exported.popupwindow.MailPopupWindow
import com.xh.view.util.DisplayUtil

class SendMailDialogFragment : BaseDialogFragment() {

    /**
     * Read only in initView, so it must be set before the view is initialised to pre-fill the
     * input.
     */
    private var lastMail: String? = null
    /**
     * Checked only when confirm is tapped; a null value stops the send after the address was
     * already saved to history.
     */
    private var exportId: String? = null

    /**
     * Notified only after a successful send, once the dialog has been dismissed.
     */
    var onSendSuccessListener: OnSendSuccessListener? = null

    fun getLastMail(): String? {
        return lastMail
    }

    fun setLastMail(lastMail: String?) {
        this.lastMail = lastMail
    }

    fun getExportId(): String? {
        return exportId
    }

    fun setExportId(exportId: String?) {
        this.exportId = exportId
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_send_mail
    }

    override fun initView() {
        super.initView()
        // The watcher is registered before the lastMail pre-fill, so that setText also runs it and
        // enables confirm for a remembered address.
        rootView?.findViewById<SuperEditText>(R.id.contentText)?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // For example, "  " trims to empty and disables confirm.
                rootView?.findViewById<TextView>(R.id.confirmText)?.isEnabled = s.toString().trim().isNotEmpty()
            }
        })
        lastMail?.let {
            rootView?.findViewById<SuperEditText>(R.id.contentText)?.setText(it)
            rootView?.findViewById<SuperEditText>(R.id.contentText)?.setSelection(it.length)
        }
        val sendMailList = MmkvUtils.getSendMailList()
        // The history is read only once here, so an address saved during this dialog does not show
        // 历史 until it is opened again.
        rootView?.findViewById<TextView>(R.id.dropList)?.visibility = if (sendMailList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        super.initListener()
        rootView.apply {
            findViewById<TextView>(R.id.cancelText).setOnClickListener {
                dismissDialog()
            }
            findViewById<TextView>(R.id.confirmText).setOnClickListener {
                val trim = findViewById<SuperEditText>(R.id.contentText).text.toString().trim()
                // Format is checked first; Chinese characters are rejected separately even if the
                // format check passes.
                if (!JavaUtils.isEmail(trim)) {
                    ToastUtils.showToast("请输入正确的邮箱地址")
                    return@setOnClickListener
                }
                if (JavaUtils.isChinese(trim)) {
                    ToastUtils.showToast("邮箱地址不能包含中文")
                    return@setOnClickListener
                }
                // Saved before the exportId check, so a valid address enters history even when the
                // send is refused or fails.
                MmkvUtils.saveSendMail(trim)
                if (exportId == null) {
                    ToastUtils.showToast("导出ID为空，无法导出")
                    return@setOnClickListener
                }
                showLoader()
                ExportApiImpl.instance.sendMail(SendMailRequest(exportId!!, trim), object : AbstractOnApiListener<String>() {
                    override fun onSuccess(data: String?) {
                        closeLoader()
                        ToastUtils.showToast("邮件已发送")
                        dismissDialog()
                        onSendSuccessListener?.onSendSuccess()
                    }

                    override fun onError(bean: RequestFailBean?) {
                        // The dialog stays open on error so the user can retry with the same
                        // address.
                        closeLoader()
                        Utils.httpFailed(activity, bean)
                    }
                })
            }
            findViewById<TextView>(R.id.dropList).setOnClickListener {
                val window = MailPopupWindow(context)
                // A picked history address replaces the input, which re-runs the watcher, and the
                // cursor moves to its end.
                window.selectedItem = { s ->
                    findViewById<SuperEditText>(R.id.contentText).setText(s)
                    findViewById<SuperEditText>(R.id.contentText).setSelection(s.length)
                }
                // The popup is anchored below the input layout, shifted down 10dp.
                window.showAsDropDown(findViewById<RelativeLayout>(R.id.inputLayout), 0, DisplayUtil.dp2px(context, 10f))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host to react after the mail request succeeds.
     */
    interface OnSendSuccessListener {
        fun onSendSuccess()
    }
}
