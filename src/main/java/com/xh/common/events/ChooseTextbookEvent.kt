/*
 * Event value carrying one flag, isCancelLink, which defaults to false.
 */
package com.xh.common.events

data class ChooseTextbookEvent(val isCancelLink: Boolean = false)
