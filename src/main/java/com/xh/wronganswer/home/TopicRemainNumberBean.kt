package com.xh.wronganswer.home

/**
 * 当前任务还可传的题目数
 */
class TopicRemainNumberBean(var topicRemainNumber: Int? = null)
