package com.xh.mistakenotebook.searchquestion.bean

// 节点
/**
 * // 节点
"tagName": "云南", //节点名称
"tagCode": "3a", //节点code
"tagCodeIndex": 3, //节点的位置
"mainType": 0 // 节点主类型id
 */
data class Node(
    val mainType: Int,
    val tagCode: String,
    val tagCodeIndex: Int,
    val tagName: String,
)
