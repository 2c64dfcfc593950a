/*
 * Holds HTML tag strings that mark answers and underlined spans. It also finds the first regex
 * match in a text and returns that match's start and end offsets in a QTMatchResult.
 */
package com.xh.common.utils

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.questiontype.format.QTMatchResult
import java.util.regex.Pattern

object MatchUtil {

    val ANSWER_START = "<answer>"
    val ANSWER_END = "</answer>"
    val UNDERLINE_START = "<span style=\"text-decoration:underline\">"
    val UNDERLINE_END = "</span>"

    /**
     * Only the first match is recorded, and end is exclusive, as with Matcher.end. With no match,
     * the result keeps whatever start and end QTMatchResult sets on construction.
     */
    fun getResult(content: String, pattern: Pattern): QTMatchResult {
        AppMethodBeat.i(8800)
        val result = QTMatchResult()
        val matcher = pattern.matcher(content)
        if (matcher.find()) {
            //          第1个答案起始位置
            result.start = matcher.start()
            //          第1个答案终止位置
            result.end = matcher.end()
        }
        AppMethodBeat.o(8800)
        return result
    }

}
