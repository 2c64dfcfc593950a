/*
 * Decrypts question content, returning the input unchanged when it is null, blank or fails to
 * decrypt.
 */
package com.xh.common.helper

import android.util.Log

import com.xh.xhcore.common.quesition.EncryptAndDecryptQuestionUtils

object TopicHelper {

    fun decrypt(data: String?): String? {
        if (data.isNullOrBlank()) return data
        try {
            return EncryptAndDecryptQuestionUtils.decryptContent(data)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        // Any Exception or Error ends here with the full content logged, so callers cannot tell a
        // failed result from a successful one.
        Log.d("TopicHelper", "解密失败了，解密内容：\r\n$data")
        return data
    }
}
