/*
 * Holds a nullable code and display name pair.
 */
package com.xh.common.bean

data class DegreeFunction(
  val code: String?,
  val name: String?
)
