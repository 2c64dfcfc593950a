/*
 * Pairs a tag code with its tag name; either may be null.
 */
package com.xh.common.bean

data class Nodes(
        val tagCode: String? = null,
        val tagName: String? = null
)
