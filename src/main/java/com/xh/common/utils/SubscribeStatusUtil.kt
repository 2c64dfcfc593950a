/*
 * Stores the account's subscription status and expiry timestamp in MMKV as strings. It reads them
 * back as a SubscribeStatusEnum and an optional Long, and uses the stored status to drive UI and
 * access checks. Until saveSubscribeStatus has stored something, reads fall back to the
 * unsubscribed status and a null expiry. setSubscribeStatusText renders an icon, a label and an
 * expiry line from these values. The two checkedStatus methods gate an action and report expiry
 * either with a non-cancelable dialog or with a toast.
 */
package com.xh.common.utils

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.xh.android.dialog.AlertDialogFragment
import com.xh.common.R
import com.xh.common.consts.SubscribeStatusEnum
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.ext.toast
import com.xh.common.mmkv.MmkvUtils

/**
 * 用户的订阅状态相关的工具类
 */
object SubscribeStatusUtil {

    /**
     * These are the local storage keys, separate from the public server key names declared below.
     */
    private const val KEY_SUBSCRIBE_STATUS = "keySubscribeStatus"
    private const val KEY_SUBSCRIBE_EXPIRE_TIME = "keyExpireTime"

    /**
     * The dialog and the toast share this text, so both paths show the same message.
     */
    private const val SUBSCRIBE_EXPIRED_TEXT = "订阅已过期，无法继续使用，请续订后再试"

    /**
     * 服务器返回的订阅有效期
     */
    const val SUBSCRIBE_EXPIRE_TIME_BY_SERVER_KEY = "expireTime"

    /**
     * 服务器返回的订阅状态
     */
    const val SUBSCRIBE_STATUS_BY_SERVER_KEY = "subscribeStatus"

    /**
     * 存储用户账号订阅状态到本地
     *
     * @param subscribeStatus 订阅状态，整型
     * @param expireTime 订阅有效期，时间戳
     */
    @JvmStatic
    fun saveSubscribeStatus(subscribeStatus: Int, expireTime: Long?) {
        // 先存储订阅状态
        MmkvUtils.updateValueByKey(KEY_SUBSCRIBE_STATUS, subscribeStatus.toString())
        // 再存储订阅有效期
        expireTime?.let {
            // A null expireTime leaves any earlier stored expiry untouched instead of clearing it,
            // so a later read can still return the older timestamp.
            MmkvUtils.updateValueByKey(KEY_SUBSCRIBE_EXPIRE_TIME, expireTime.toString())
        }
    }

    /**
     * 从本地读取当前账号的订阅状态
     */
    @JvmStatic
    fun readSubscribeStatus(): SubscribeStatusEnum {
        // A missing or blank value maps to UNSUBSCRIBED; any other string goes through toInt,
        // which throws NumberFormatException if it is not numeric.
        val subscribeStatus: Int =
            MmkvUtils.getValueByKey(KEY_SUBSCRIBE_STATUS).run {
                when (this.isNullOrBlank()) {
                    true -> SubscribeStatusEnum.UNSUBSCRIBED.value
                    else -> toInt()
                }
            }

        return SubscribeStatusEnum.valuesOf(subscribeStatus)
    }

    /**
     * 从本地读取当前账号的订阅有效期截止时间戳
     */
    @JvmStatic
    fun readSubscribeExpireTime(): Long? {
        // Returns null when no expiry was ever saved, for example when every save so far passed a
        // null expireTime.
        return MmkvUtils.getValueByKey(KEY_SUBSCRIBE_EXPIRE_TIME).run {
            when (this.isNullOrBlank()) {
                true -> null
                else -> toLong()
            }
        }
    }

    /**
     * 是否已过期
     * @return true - 已过期，false - 未过期
     */
    @JvmStatic
    fun isSubscribeExpired(): Boolean {
        // Every status other than SUBSCRIBED counts as expired, including UNSUBSCRIBED and the
        // never-saved default. The stored expiry timestamp is never compared with the current time
        // here.
        return readSubscribeStatus().run {
            this != SubscribeStatusEnum.SUBSCRIBED
        }
    }

    /**
     * 设置订阅状态
     *
     * @param ivSubscribe ImageView
     * @param tvSubscribe TextView - SubscribeTextView
     * @param tvExpireTime TextView - ExpireTimeTextView
     */
    @JvmStatic
    fun setSubscribeStatusText(
        ivSubscribe: ImageView?,
        tvSubscribe: TextView?,
        tvExpireTime: TextView?
    ) {
        // Each view is nullable, so callers can pass only the views they have; null views are
        // simply skipped.
        val subscribeStatusEnum: SubscribeStatusEnum = readSubscribeStatus()

        when (subscribeStatusEnum) {
            SubscribeStatusEnum.SUBSCRIBED -> {
                // 订阅状态图标
                ivSubscribe?.setImageResource(subscribeStatusEnum.resId)

                // 订阅状态文案
                tvSubscribe?.let {
                    it.text = subscribeStatusEnum.text
                    it.setTextColor(ContextCompat.getColor(it.context, R.color.color_cc000000))
                }


                // 有效期文案
                readSubscribeExpireTime()?.let { timeStamp ->
                    when (timeStamp > 0) {
                        // A positive timestamp is formatted and shown, while zero or a negative
                        // value hides the view. If no expiry is stored, this whole block is
                        // skipped and tvExpireTime keeps its previous text and visibility.
                        true -> {
                            val format = "yyyy年M月dd日"
                            val time = TimeUtils.format(timeStamp, format)
                            "订阅有效期：至$time".apply {
                                tvExpireTime?.text = this
                            }
                            tvExpireTime?.show()
                        }
                        false -> {
                            tvExpireTime?.gone()
                        }
                    }
                }
            }
            // Both not-subscribed states use the dimmer text colour and always hide the expiry
            // line.
            SubscribeStatusEnum.UNSUBSCRIBED,
            SubscribeStatusEnum.SUBSCRIPTION_EXPIRED -> {
                ivSubscribe?.setImageResource(subscribeStatusEnum.resId)
                tvSubscribe?.let {
                    it.text = subscribeStatusEnum.text
                    it.setTextColor(ContextCompat.getColor(it.context, R.color.color_4d000000))
                }
                tvExpireTime?.let {
                    it.gone()
                }
            }
            else -> {}
        }
    }

    /**
     * 检测当前已订阅或未过期，供外部调用
     *
     * @param act FragmentActivity
     */
    @JvmStatic
    fun checkedStatusIsSubscribedWithShowDialog(act: FragmentActivity): Boolean {
        // Returns false right after showing the dialog, so callers should abandon the guarded
        // action on false.
        if (isSubscribeExpired()) {
            showSubscribeExpiredDialog(act)
            return false
        }

        return true
    }

    /**
     * 检测当前已订阅或未过期，供外部调用
     */
    @JvmStatic
    fun checkedStatusIsSubscribedWithShowToast(): Boolean {
        // Applies the same rule as the dialog variant but needs no Activity and reports expiry
        // through a toast.
        if (isSubscribeExpired()) {
            SUBSCRIBE_EXPIRED_TEXT.toast()
            return false
        }

        return true
    }

    @JvmStatic
    private fun showSubscribeExpiredDialog(act: FragmentActivity) {
        // With setCancelable(false) and the cancel button hidden, the confirm button is the only
        // way to close this dialog.
        AlertDialogFragment().apply {
            setCancelable(false)
            setTitle("订阅已过期")
                .setContent(SUBSCRIBE_EXPIRED_TEXT)
                .setHideCancel(true)
                .setConfirmText("我知道了")
                .setOnConfirmClickListener {
                    dismiss()
                }.show(act.supportFragmentManager)
        }
    }

}
