/*
 * Positions a window by rewriting its layout attributes (gravity, size, offset), and optionally
 * sets its animation style.
 */
package com.xh.view.base.ext

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.view.Window

@SuppressLint("WrongConstant")
fun Window.applyGravityStyle(
    gravity: Int,
    resId: Int?,
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    x: Int = 0,
    y: Int = 0
){
    val attribute = this.getAttributes()
    attribute.gravity = gravity
    attribute.width = width
    attribute.height = height
    attribute.x = x
    attribute.y = y
    // Writing the attributes back applies the edits; a null resId keeps the current animations.
    this.setAttributes(attribute)
    resId?.let {
        this.setWindowAnimations(it)
    }
}
