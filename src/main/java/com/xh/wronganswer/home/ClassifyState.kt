/*
 * Holds two mutable flags, both false until the caller sets them.
 */
package com.xh.wronganswer.home

/**
 * 分类页的状态变化：打回已返回及是否成功
 */
class ClassifyState {
    var doDahui = false
    var dahuiSuccess = false
}
