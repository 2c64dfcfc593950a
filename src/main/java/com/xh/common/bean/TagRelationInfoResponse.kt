/*
 * A single tag entry whose userSelected flag stays null until a caller sets it.
 */
package com.xh.common.bean

data class TagRelationInfoResponse(
    val mainType: Int,
    val tagCode: String,
    val tagCodeIndex: Int,
    val tagName: String,
    var userSelected: Boolean? = null)
