package com.xh.common.widget

/**
 * 默认点击回调，不做任何处理
 */
private val loadImageViewClickObserver: () -> Unit = {}
