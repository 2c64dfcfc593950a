package com.xh.common.utils.yunzuoye

import com.google.gson.annotations.SerializedName

/**
 * 笔迹所在区域
 */
enum class HwArea(val value: String) {
    /** 作答区 */
    @SerializedName("answer")
    ANSWER("answer")
}
