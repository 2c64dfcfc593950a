/*
 * Plain holder of one count, defaulting to 0.
 */
package com.xh.wronganswer.home.model

/**
 * 学生还能上交的题目数
 */
class StuCheckTopic {
    var topicRemainNumber: Int = 0
}
