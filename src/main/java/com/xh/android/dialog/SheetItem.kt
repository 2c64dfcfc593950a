/*
 * Pairs an action code with the label shown in the sheet.
 */
package com.xh.android.dialog

data class SheetItem(val action: Int, val text: String)
