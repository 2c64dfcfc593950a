package com.xh.common.exception

/**
 * An error whose message is meant for the user (shown as a toast by RxBusinessHelper).
 */
open class CustomException(message: String?) : Exception(message)
