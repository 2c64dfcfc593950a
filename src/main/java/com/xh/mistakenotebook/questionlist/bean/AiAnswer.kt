/*
 * Holds a mutable list of Enlightenment entries, the type of AiAnaLysisBean.aiAnswer.
 */
package com.xh.mistakenotebook.questionlist.bean

data class AiAnswer(val enlightenment: MutableList<Enlightenment>)
