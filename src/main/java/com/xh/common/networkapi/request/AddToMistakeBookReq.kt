/*
 * Request data adding a list of questions for one user; optional fields stay null unless given,
 * while source code and type take defaults.
 */
package com.xh.common.networkapi.request

data class AddToMistakeBookReq(
    val questionList: List<Question>,
    val userId: Int,
    val subjectId:String?=null,
    val notebookId:Int?=null,
    val questionSourceCode:String = "6a0",
    val questionSourceType:Int=0,
    val imageType:String?=null,
    val source:String?=null,
    val substitute:String?=null,
)
