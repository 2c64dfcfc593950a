/*
 * Checked image-picking or processing error whose message is meant for users.
 */
package com.xh.common.exception;

/**
 * 图片选择/处理中的错误，message 给用户看
 */
public class IMGException extends Exception {
    public IMGException(String message) {
        super(message);
    }
}
