/*
 * Throttles actions: canDo accepts a call only when more than the interval (1000 ms by default)
 * has passed since the last accepted call, or when the clock went backwards. reset makes the next
 * call pass, and skipFirst blocks calls for one interval.
 */
package com.xh.common.util

import java.util.concurrent.TimeUnit

/**
 * 时间间隔计算
 */
class TimeIntervalHelper @JvmOverloads constructor(initialTime: Long = 1, unit: TimeUnit = TimeUnit.SECONDS) {
  private val intervalTime: Long
  var lastTime: Long = 0

  init {
    intervalTime = unit.toMillis(initialTime)
  }

  fun canDo(): Boolean {
    val currentTime = System.currentTimeMillis()
    val timeDiff = currentTime - lastTime
    return when {
      timeDiff < 0 -> {
        lastTime = currentTime
        true
      }

      timeDiff > intervalTime -> {
        lastTime = currentTime
        true
      }

      else -> false
    }
  }

  fun reset() {
    lastTime = 0
  }

  fun skipFirst() {
    lastTime = System.currentTimeMillis()
  }
}
