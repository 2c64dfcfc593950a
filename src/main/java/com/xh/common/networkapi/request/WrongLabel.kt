/*
 * Holds a label string together with its update time as a Long.
 */
package com.xh.common.networkapi.request

data class WrongLabel(var label: String,
                      var updateTime:Long)
