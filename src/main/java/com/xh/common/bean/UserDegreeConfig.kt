/*
 * Bundles a degree list and a function list, either of which may be null.
 */
package com.xh.common.bean

data class UserDegreeConfig(val degrees: List<Degree>?, val functions: List<DegreeFunction>?)
