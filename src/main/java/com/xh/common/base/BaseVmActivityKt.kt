/*
 * Returns the first type argument of obj's direct superclass, unchecked-cast to T.
 */
@file:JvmName("BaseVmActivityKt")

package com.xh.common.base

import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
fun <T> getVmClazz(obj: Any): T {
    return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as T
}
