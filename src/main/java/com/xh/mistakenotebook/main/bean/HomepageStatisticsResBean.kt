/*
 * Wraps a nullable HomepageStatistics payload in the shared BaseResBean response type.
 */
package com.xh.mistakenotebook.main.bean

import com.xh.common.base.BaseResBean

data class HomepageStatisticsResBean(val data : HomepageStatistics?) : BaseResBean()
