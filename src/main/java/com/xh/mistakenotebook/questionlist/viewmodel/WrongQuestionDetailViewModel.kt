package com.xh.mistakenotebook.questionlist.viewmodel

/**
 * Literal label that identifies the cloud homework source.
 */
private const val QUESTION_SOURCE_CLOUD_WORK = "云作业"   //云作业
