/*
 * Process-wide singleton that collects interceptors consulted before the main screen finishes.
 * doFinish calls each registered interceptor in order, giving each a fresh
 * BaseBusinessFinishListener. It returns true as soon as one interceptor returns true. The final
 * finish decision arrives later through OnInterceptFinishListener, once every interceptor
 * consulted in that call has reported back.
 */
package com.xh.common.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * @func Main界面返回事件前拦截
 */
public class MainFinishInterceptHelper {

    /**
     * Volatile together with the double-checked lock in getInstance, so other threads never see a
     * partly constructed instance.
     */
    private static volatile MainFinishInterceptHelper instance;

    public static MainFinishInterceptHelper getInstance() {
        if (instance == null) {
            synchronized (MainFinishInterceptHelper.class) {
                if (instance == null) {
                    instance = new MainFinishInterceptHelper();
                }
            }
        }
        return instance;
    }

    private MainFinishInterceptHelper() {
    }

    /**
     * Null until the first addFinishIntercept and set back to null by clearListenerList; doFinish
     * treats null as having nothing to intercept.
     */
    private List<OnFinishInterceptListener> onFinishInterceptList;

    /**
     * 业务处理完结果后通过回调告知
     * 注：回调添加要做唯一标识
     */
    public interface OnInterceptFinishListener {
        /**
         * Receives true only when every consulted business reported true, and false if any
         * reported false.
         */
        void onInterceptResult(boolean isFinish);
    }

    /**
     * Records, for one interceptor in one doFinish call, whether it has answered and what it
     * answered.
     */
    public abstract static class BaseBusinessFinishListener {
        private boolean isOver;
        private boolean isFinish;

        public boolean isOver() {
            return isOver;
        }

        public void setOver(boolean over) {
            isOver = over;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }

        public abstract void onBusinessResult(boolean isFinish);
    }

    /**
     * 拦截所有业务返回结果
     * 只要其中一个需要拦截，就会拦截
     */
    public boolean doFinish(OnInterceptFinishListener interceptFinishListener) {
        if (onFinishInterceptList != null) {
            // Iterating over a copy lets interceptors add or remove themselves during the loop
            // without a ConcurrentModificationException.
            List<OnFinishInterceptListener> interceptListeners = new ArrayList<>(onFinishInterceptList);
            List<BaseBusinessFinishListener> onBusinessFinishListenerList = new ArrayList<>();
            for (OnFinishInterceptListener onFinishInterceptListener : interceptListeners) {
                BaseBusinessFinishListener interceptListener = new BaseBusinessFinishListener() {
                    @Override
                    public void onBusinessResult(boolean isFinish) {
                        setOver(true);
                        setFinish(isFinish);
                        checkInterceptFinish(onBusinessFinishListenerList, interceptFinishListener);
                    }
                };
                // Added before the interceptor is called, so an interceptor that reports
                // synchronously is already counted. Interceptors after the first one that returns
                // true are never called and are never waited for.
                onBusinessFinishListenerList.add(interceptListener);
                boolean isIntercept = onFinishInterceptListener.onFinishIntercept(interceptListener);
                if (isIntercept) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 注意：此处等待全部业务都返回结果后才会通知拦截结果
     */
    private void checkInterceptFinish(List<BaseBusinessFinishListener> businessResults, OnInterceptFinishListener listener) {
        // Example: interceptors A and B are consulted. A reports true while B has not answered, so
        // the loop breaks and nothing is sent. B then reports false, so all are over and false is
        // delivered.
        boolean isAllOver = true;
        boolean isFinish = true;
        for (BaseBusinessFinishListener result : businessResults) {
            if (!result.isOver()) {
                isAllOver = false;
                break;
            } else if (!result.isFinish()) {
                isFinish = false;
            }
        }
        // The caller may pass a null listener; the results are then collected but never delivered.
        if (isAllOver && listener != null) {
            listener.onInterceptResult(isFinish);
        }
    }

    /**
     * 添加一个拦截
     */
    public void addFinishIntercept(OnFinishInterceptListener listener) {
        if (onFinishInterceptList == null) {
            onFinishInterceptList = new ArrayList<>();
        }
        // Null listeners and duplicates (by equals) are ignored, so an interceptor is consulted at
        // most once per doFinish.
        if (listener != null && !onFinishInterceptList.contains(listener)) {
            onFinishInterceptList.add(listener);
        }
    }

    /**
     * 移除一个拦截
     */
    public void removeFinishIntercept(OnFinishInterceptListener listener) {
        if (onFinishInterceptList != null && listener != null) {
            onFinishInterceptList.remove(listener);
        }
    }

    /**
     * 清理拦截
     * 注意在拦截影响业务结束时一定要清理
     */
    public void clearListenerList() {
        // Drops every interceptor at once; the next addFinishIntercept starts a new list.
        onFinishInterceptList = null;
    }

    /**
     * Returning true holds the finish; the interceptor must later call onBusinessResult on the
     * given listener, or no result is delivered.
     */
    public interface OnFinishInterceptListener {
        boolean onFinishIntercept(BaseBusinessFinishListener businessFinishListener);
    }

}
