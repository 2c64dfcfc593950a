package com.xh.mistakenotebook.questionlist.util

import android.text.InputFilter
import android.widget.EditText

object EmojiUtils {

    /** 输入框不接受表情符号（其余过滤器保留） */
    @JvmStatic
    fun setEmojiFilter(editText: EditText?) {
        editText ?: return
        val emojiFilter = InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            var i = start
            while (i < end) {
                val cp = Character.codePointAt(source, i)
                if (!isEmoji(cp)) kept.appendCodePoint(cp)
                i += Character.charCount(cp)
            }
            if (kept.length == end - start) null else kept
        }
        editText.filters = editText.filters + emojiFilter
    }

    private fun isEmoji(cp: Int): Boolean =
        Character.getType(cp) == Character.SURROGATE.toInt() ||
                cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0xFE00..0xFE0F || cp == 0x200D
}
