/*
 * Declares two top-level string values, each equal to its own name.
 */
package com.xh.mistakenotebook.questionlist.bean

val MISTAKE = "MISTAKE"
val SUGGESTION = "SUGGESTION"
