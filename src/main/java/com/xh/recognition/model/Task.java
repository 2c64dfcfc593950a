/*
 * Holds one recognition job: its id, the pointer events collected for it, and a listener. onStart,
 * onComplete and onError pass the id to that listener.
 */
package com.xh.recognition.model;

import com.evtatec.iink.PointerEvent;
import com.xh.recognition.IRecognitionListener;

import java.util.ArrayList;
import java.util.List;

public class Task
{
    //识别任务的ID
    private Object taskId;
    //待处理数据
    private List<PointerEvent> motionEvents = new ArrayList<>();

    private IRecognitionListener recognitionListener;

    public Task(Object taskId)
    {
        this.taskId = taskId;
    }

    public void setRecognitionListener(IRecognitionListener recognitionListener)
    {
        this.recognitionListener = recognitionListener;
    }

    public Object getTaskId()
    {
        return taskId;
    }

    public void reset()
    {
        motionEvents.clear();
    }

    /**
     * Returns the internal list itself, so callers see later additions and reset.
     */
    public List<PointerEvent> getMotionEvents()
    {
        return motionEvents;
    }

    public void addMotionEvents(List<PointerEvent> newMotionEvents)
    {
        motionEvents.addAll(newMotionEvents);
    }

    /**
     * setRecognitionListener must have been called before any of these callbacks.
     */
    public void onStart()
    {
        recognitionListener.onRecognitionStart(taskId);
    }

    public void onComplete(String result)
    {
        recognitionListener.onRecognitionComplete(taskId, result);
    }

    public void onError(String error)
    {
        recognitionListener.onRecognitionError(taskId, error);
    }
}
