/*
 * Holds the reassignable addPhotoLimited flag, which LimitImageBean carries as its data field.
 */
package com.xh.mistakenotebook.searchquestion.bean

data class PhotoLimit(
    var addPhotoLimited: Boolean
)
