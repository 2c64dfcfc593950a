/*
 * Styles every occurrence of one or more keywords inside a text. eachIndex finds each
 * non-overlapping match, and each create overload sets a span over the matched range. Null text
 * becomes an empty builder.
 */
package com.xh.common.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle

/**
 * 给文字中出现的关键字（如单位“分”“秒”“%”）单独设置样式
 */
object SpannableStringBuilderUtil {

    /** 每个关键字出现处的文字大小设为 sizeDp */
    @JvmStatic
    fun create(keys: Array<String>, text: String?, sizeDp: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text ?: "")
        // AbsoluteSizeSpan with dip = true reads sizeDp as dp, so the size scales with screen
        // density.
        keys.forEach { key -> eachIndex(builder, key) { start -> builder.setSpan(AbsoluteSizeSpan(sizeDp, true), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) } }
        return builder
    }

    /** 关键字每次出现处套用 span 的样式 */
    @JvmStatic
    fun create(key: String, text: String?, span: CharacterStyle): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text ?: "")
        // A span object set twice on the same text only moves, so wrap makes a separate copy for
        // each match.
        eachIndex(builder, key) { start -> builder.setSpan(CharacterStyle.wrap(span), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return builder
    }

    private fun eachIndex(text: CharSequence, key: String, block: (Int) -> Unit) {
        // With an empty key, indexOf would find the same index forever, so it is skipped.
        if (key.isEmpty()) return
        var index = text.indexOf(key)
        while (index >= 0) {
            block(index)
            // The search resumes after the match, so matches never overlap: key "aa" in "aaa"
            // matches only at 0.
            index = text.indexOf(key, index + key.length)
        }
    }
}
