/*
 * Pairs a photo URL with a user ID in an immutable data class.
 */
package com.xh.mistakenotebook.searchquestion.bean

data class SearchReqBean(val photoUrl: String,val userId:String)
