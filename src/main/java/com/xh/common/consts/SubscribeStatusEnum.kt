package com.xh.common.consts

import com.xh.common.R

/**
 * 订阅状态（响应头 subscribeStatus 的值）
 */
enum class SubscribeStatusEnum(val value: Int, val resId: Int, val text: String) {
    UNSUBSCRIBED(0, R.drawable.ic_subscribe_unsubscribed, "未订阅"),
    SUBSCRIBED(1, R.drawable.ic_subscribe_subscribed, "已订阅"),
    SUBSCRIPTION_EXPIRED(2, R.drawable.ic_subscribe_expired, "订阅已过期");

    companion object {
        /** 未知的值按未订阅 */
        @JvmStatic
        fun valuesOf(status: Int): SubscribeStatusEnum = values().firstOrNull { it.value == status } ?: UNSUBSCRIBED
    }
}
