/*
 * Question record: questionId must be passed even though it is nullable, while imageUrl and
 * imageType default to null.
 */
package com.xh.common.networkapi.request

data class Question(
        val imageUrl: String? = null,
        val questionId: String?,
        val imageType: String? = null
)
