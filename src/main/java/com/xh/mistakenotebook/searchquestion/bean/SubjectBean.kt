/*
 * Pairs a numeric subject id with a name; equal ids and names give equal instances.
 */
package com.xh.mistakenotebook.searchquestion.bean

data class SubjectBean(val id: Int, val name: String)
