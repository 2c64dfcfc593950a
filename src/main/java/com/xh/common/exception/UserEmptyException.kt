package com.xh.common.exception

/**
 * No signed-in user, so a request that needs one is not sent.
 */
class UserEmptyException : Exception("用户信息为空")
