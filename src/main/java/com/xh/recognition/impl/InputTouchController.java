/*
 * Gathers stylus touch events into a recognition Task and hands it to the TaskQueue once the pen
 * has stayed up for delayTime milliseconds. onTouch ignores non-stylus pointers, buffers each
 * stroke's pointer events, and on UP or CANCEL appends them to the task and schedules pushTask.
 * Any new recorded event cancels the pending push, so strokes written close together build up one
 * task. After a push, mIntercept makes onTouch swallow input until the task reports completion or
 * an error and the pen next goes down. The task's recognition callbacks are passed on to the
 * InputTouchCallBack.
 */
package com.xh.recognition.impl;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.evtatec.iink.PointerEvent;
import com.evtatec.iink.PointerEventType;
import com.evtatec.iink.PointerType;
import com.xh.recognition.IRecognitionListener;
import com.xh.recognition.InputController;
import com.xh.recognition.R;
import com.xh.recognition.TaskQueue;
import com.xh.recognition.model.Task;

import java.util.ArrayList;
import java.util.List;

public class InputTouchController implements InputController, IRecognitionListener
{
    private static final String TAG = InputTouchController.class.getSimpleName();

    /**
     * Positions match the MotionEvent constants ACTION_DOWN 0, ACTION_UP 1, ACTION_MOVE 2 and
     * ACTION_CANCEL 3, so the masked action indexes this array directly.
     */
    private static final PointerEventType[] POINT_TYPES = {
            PointerEventType.DOWN,
            PointerEventType.UP,
            PointerEventType.MOVE,
            PointerEventType.CANCEL
    };

    private Task task;
    private List<PointerEvent> pointerEvents = new ArrayList<>();
    private TaskQueue taskQueue;
    private Handler handler = new Handler();
    /**
     * Milliseconds, because it is passed to Handler.postDelayed.
     */
    private int delayTime = 500;
    /**
     * True from the moment a task is pushed until its completion or error callback arrives.
     */
    private boolean mOnRecognition = false;
    /**
     * While true, onTouch consumes events without recording them.
     */
    private boolean mIntercept = false;
    private InputTouchCallBack callBack;

    public InputTouchController(TaskQueue queue)
    {
        this.taskQueue = queue;
    }

    private void updateIntercept(boolean newRecognition)
    {
        mIntercept = newRecognition;
    }

    private void updateOnRecognition(boolean onRecogniztion)
    {
        mOnRecognition = onRecogniztion;
    }

    public void setDelayTime(int delayTime)
    {
        this.delayTime = delayTime;
    }

    /*
  定时任务，主要用于书写结束后时间计时
   */
    private Runnable pushTask = new Runnable()
    {
        // Enqueues first, then sets both flags, then notifies, so touches arriving after the push
        // are already blocked.
        @Override
        public void run()
        {
            taskQueue.add(task);
            updateOnRecognition(true);
            updateIntercept(true);
            callBack.onInputTimeOut(task.getTaskId());
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Reads the pointer index from the action bits; it is 0 for plain DOWN, UP, MOVE and
        // CANCEL.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (event.getToolType(pointerIndex) != MotionEvent.TOOL_TYPE_STYLUS)
        {
            return false;
        }

        int actionIndex = event.getActionMasked();

        // skip the device-specific stylus actions 211, 212 and 213
        if (actionIndex == 211
                || actionIndex == 213
                || actionIndex == 212)
        {
            return false;
        }

        boolean isBegin = actionIndex == MotionEvent.ACTION_DOWN;
        boolean isEnd = (actionIndex == MotionEvent.ACTION_UP || actionIndex == MotionEvent.ACTION_CANCEL);
        if (isBegin && !mOnRecognition)
        {
            //说明此时笔尖已经落下，开始新的输入
            updateIntercept(false);
        }

        // Returning true consumes the event, so the view does not receive it while recognition is
        // pending.
        if (mIntercept)
        {
            return true;
        }

        // Built once, lazily, with its id read from the view's tag; later touches keep adding to
        // this same object.
        if (task == null)
        {
            Object taskId = v.getTag(R.id.tag_recognition_task);
            task = new Task(taskId);
            task.setRecognitionListener(this);
        }

        // only DOWN, UP, MOVE and CANCEL have a matching pointer event type
        if (actionIndex >= POINT_TYPES.length)
        {
            return false;
        }

        PointerEvent pe = new PointerEvent(POINT_TYPES[actionIndex], event.getX(), event.getY(), event.getEventTime(), 0.0f, PointerType.PEN, pointerIndex);

        // Each stroke starts with an empty buffer; the previous stroke's events were already
        // copied into the task on its end.
        if (isBegin)
        {
            pointerEvents.clear();
        }
        // Cancelling on every recorded event extends the pause. For example, with 500 ms, UP at 0
        // ms and DOWN at 300 ms removes the push, and only the next UP schedules it again.
        handler.removeCallbacks(pushTask);
        pointerEvents.add(pe);
        if (isEnd)
        {
            task.addMotionEvents(pointerEvents);
            handler.postDelayed(pushTask, delayTime);
        }
        // Returns false so the view still handles recorded stylus events itself.
        return false;
    }


    @Override
    public void clear()
    {
        // Drops the collected events but keeps the task object and its listener.
        if (task != null)
        {
            task.reset();
        }
    }

    @Override
    public void cancelTask()
    {
        if (taskQueue != null)
        {
            taskQueue.remove(task);
        }
    }

    public void setCallBack(InputTouchCallBack callBack)
    {
        this.callBack = callBack;
    }

    @Override
    public void onRecognitionStart(Object taskId)
    {
        callBack.onRecognitionStart(taskId);
    }

    @Override
    public void onRecognitionComplete(Object taskId, String result)
    {
        // Clearing this lets the next DOWN reset mIntercept and resume input.
        updateOnRecognition(false);
        callBack.onRecognitionComplete(taskId, result);
    }

    @Override
    public void onRecognitionError(Object taskId, String msg)
    {
        updateOnRecognition(false);
        callBack.onRecognitionError(taskId, msg);
    }
}
