/*
 * Runs recognition tasks one at a time, in the order they are added, on a single background
 * thread. add records a task as pending and queues it, while remove takes it out of pending so it
 * is skipped if not yet started. run posts onStart and then the text result or an error message to
 * the main thread. recognize turns the task's pointer events into text, using a fresh content
 * package on each call.
 */
package com.xh.recognition;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtatec.iink.ContentPackage;
import com.evtatec.iink.ContentPart;
import com.evtatec.iink.Editor;
import com.evtatec.iink.Engine;
import com.evtatec.iink.MimeType;
import com.evtatec.iink.PointerEvent;
import com.xh.auth.MyScriptAppKeyAuth;
import com.xh.recognition.model.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 识别任务队列：按提交顺序在后台线程用手写识别引擎识别每个任务的笔画，结果在主线程回调给任务。
 * 引擎需通过 AppKey 鉴权才能创建；鉴权或引擎不可用时任务以错误结束。
 */
public class TaskQueue {

    /**
     * Application context only, so the queue does not keep a screen's context.
     */
    private final Context context;
    /**
     * One worker thread, so tasks run in submission order and only this thread touches engine.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by add, remove and the worker thread, and always accessed under its own lock.
     */
    private final List<Task> pending = new ArrayList<>();
    /**
     * Created for the first non-empty task and then reused. If creation throws, it stays null and
     * the next task tries again.
     */
    private Engine engine;

    public TaskQueue(Context context) {
        this.context = context.getApplicationContext();
    }

    public void add(Task task) {
        if (task == null) {
            return;
        }
        synchronized (pending) {
            pending.add(task);
        }
        executor.execute(() -> run(task));
    }

    public void remove(Task task) {
        synchronized (pending) {
            pending.remove(task);
        }
    }

    private void run(Task task) {
        synchronized (pending) {
            // A task removed before its turn is no longer pending, so it is skipped with no
            // callbacks.
            if (!pending.remove(task)) {
                return;
            }
        }
        mainHandler.post(task::onStart);
        try {
            // The events are copied before recognising; an empty list gives an empty result.
            String result = recognize(new ArrayList<>(task.getMotionEvents()));
            mainHandler.post(() -> task.onComplete(result));
        } catch (Throwable e) {
            String msg = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
            mainHandler.post(() -> task.onError("识别失败：" + msg));
        }
    }

    private String recognize(List<PointerEvent> events) throws Exception {
        if (events.isEmpty()) {
            return "";
        }
        if (engine == null) {
            engine = Engine.create(MyScriptAppKeyAuth.authEngineByAppKey(context));
        }
        // Each call gets a uniquely named package file in the cache directory, deleted in the
        // finally block.
        File file = new File(context.getCacheDir(), "recognition_" + System.nanoTime() + ".iink");
        ContentPackage contentPackage = engine.createPackage(file);
        Editor editor = engine.createEditor(engine.createRenderer(96, 96, null));
        try {
            ContentPart part = contentPackage.createPart("Text");
            editor.setPart(part);
            // All events go in one batch, and waitForIdle blocks until recognition has finished
            // before the text is exported.
            editor.pointerEvents(events.toArray(new PointerEvent[0]), false);
            editor.waitForIdle();
            return editor.export_(null, MimeType.TEXT);
        } finally {
            editor.close();
            contentPackage.close();
            engine.deletePackage(file);
        }
    }
}
