package com.xh.handwritingtool.bean

/**
 * @Description:   书写工具view配置
 */
data class HandWritingToolConfig(var penSize: Float, var penColor: Int)
