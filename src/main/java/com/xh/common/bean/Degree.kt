/*
 * Data holder for a degree level with its powers, rule and optional URL.
 */
package com.xh.common.bean

data class Degree(
  val degree: Int?,
  val name: String?,
  val powers: List<Power?>?,
  val rule: Rule?,
  val url: String? = null//等级URL
)
