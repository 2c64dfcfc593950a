/*
 * Callbacks for writing input: a pause timeout once a task has been submitted, then that task's
 * recognition start, result or error.
 */
package com.xh.recognition.impl;

/**
 * 书写输入的回调：书写停顿超时（任务已提交）与识别过程
 */
public interface InputTouchCallBack {
    void onInputTimeOut(Object taskId);

    void onRecognitionStart(Object taskId);

    void onRecognitionComplete(Object taskId, String result);

    void onRecognitionError(Object taskId, String msg);
}
