/*
 * Keeps one process-wide background flag and tells registered listeners only when that flag
 * actually changes value. Callers report the state through doAppBack, and listeners receive the
 * new value synchronously on the caller's thread. Listeners are matched with contains and remove,
 * so by equals. No locking is used around the flag or the list.
 */
package com.xh.common.receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * app 在前台和后台切换的
 */
public class OnAppBackHelper {

    /**
     * Holder class: INSTANCE is built the first time getInstance reads it, and JVM class
     * initialization ensures that happens once.
     */
    private static class OnAppBackHelperInstance {
        private static final OnAppBackHelper INSTANCE = new OnAppBackHelper();
    }

    public static OnAppBackHelper getInstance() {
        return OnAppBackHelperInstance.INSTANCE;
    }

    private OnAppBackHelper() {

    }

    /**
     * Starts false, so a first doAppBack(false) notifies nobody.
     */
    private boolean isInBackground;
    private List<OnAppBackListener> onAppBackListenerList;

    public void doAppBack(boolean isInBackground) {
        if (isInBackground != this.isInBackground) {//app前后台切换
            this.isInBackground = isInBackground;
            if (onAppBackListenerList != null) {
                // Iterating over a copy lets a listener add or remove listeners inside its
                // callback without a ConcurrentModificationException.
                List<OnAppBackListener> tempList = new ArrayList<>(onAppBackListenerList);
                for (OnAppBackListener onAppBackListener : tempList) {
                    onAppBackListener.onBackChanged(isInBackground);
                }
            }
        }
    }

    public boolean isInBackground() {
        return isInBackground;
    }

    public interface OnAppBackListener {
        /**
         * @param isInBackground 是否进入后台
         */
        void onBackChanged(boolean isInBackground);
    }

    public void addAppBackListener(OnAppBackListener onAppBackListener) {
        if (onAppBackListenerList == null) {
            onAppBackListenerList = new ArrayList<>();
        }
        if (onAppBackListener != null) {
            if (!onAppBackListenerList.contains(onAppBackListener)) {//避免重复
                onAppBackListenerList.add(onAppBackListener);
            }
        }
    }

    public void removeAppBackListener(OnAppBackListener onAppBackListener) {
        if (onAppBackListenerList != null && onAppBackListener != null) {
            onAppBackListenerList.remove(onAppBackListener);//List<Object> remove的参数如果是对象,需要在相应的对象类实现equles方法
        }
    }

    public void clearListenerList() {
        // Drops every listener at once; the next addAppBackListener creates a fresh list.
        onAppBackListenerList = null;
    }
}
