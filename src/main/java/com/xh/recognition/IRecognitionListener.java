/*
 * Callbacks for a recognition task's start, text result or error, each given the task's id.
 */
package com.xh.recognition;

public interface IRecognitionListener {
    void onRecognitionStart(Object taskId);

    void onRecognitionComplete(Object taskId, String result);

    void onRecognitionError(Object taskId, String msg);
}
