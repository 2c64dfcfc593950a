package com.xh.recognition;

import android.view.View;

/**
 * 收集书写输入并提交识别任务
 */
public interface InputController extends View.OnTouchListener {
    /** 清空已收集的笔画 */
    void clear();

    /** 取消尚未执行的识别任务 */
    void cancelTask();
}
