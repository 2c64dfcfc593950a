/*
 * Carries export ids, held together in one string, and a user id.
 */
package com.xh.mistakenotebook.exported.bean

data class DeleteRecordBean(val exportIds: String, val userId: Int)
