package com.xh.wronganswer.home

/**
 * 学生上交题目的监听
 */
interface SubmitListener
