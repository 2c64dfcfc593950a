/*
 * Holds an integer update type code together with its text content.
 */
package com.xh.wronganswer.setting.bean

data class UpdateInfo(
    var updateType: Int,
    var content: String
)
