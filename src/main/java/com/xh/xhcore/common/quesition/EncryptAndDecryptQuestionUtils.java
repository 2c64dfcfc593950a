package com.xh.xhcore.common.quesition;

/**
 * Question stems come from the server as they are to be shown: the replacement servers here
 * store and send them in plain text, so there is nothing to decode.
 */
public class EncryptAndDecryptQuestionUtils {
    public static String decryptContent(String content) {
        if (content == null) {
            throw new IllegalArgumentException("content is null");
        }
        return content;
    }
}
