/*
 * Reports a compression outcome: the output file path, or an error message.
 */
package com.xh.image.code.callback;

/** 图片压缩结果 */
public interface IMGZipListener {
    void onSuccess(String zipResultPath);

    void onError(String errorMsg);
}
