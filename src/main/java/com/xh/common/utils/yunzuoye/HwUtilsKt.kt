/*
 * Adds a key() extension to IDataPack that builds its HwUtils composite key.
 */
@file:JvmName("HwUtilsKt")

package com.xh.common.utils.yunzuoye

private const val KEY_SEPARATOR = "_"

fun IDataPack.key() = HwUtils.getKey(stuWorkId, questionId, hwArea, emptyIndex)
