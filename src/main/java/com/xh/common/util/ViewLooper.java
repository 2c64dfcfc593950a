/*
 * Visits every view below a group in pre-order, calling back on each group before its own
 * children.
 */
package com.xh.common.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks every view under a group, depth first.
 */
public class ViewLooper {

    public interface ViewChildLooper {
        void looperChild(View child);
    }

    /**
     * A null group or callback does nothing. Recursion depth follows how deeply the views are
     * nested.
     */
    public static void loopChildren(ViewGroup group, ViewChildLooper looper) {
        if (group == null || looper == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            looper.looperChild(child);
            if (child instanceof ViewGroup) {
                loopChildren((ViewGroup) child, looper);
            }
        }
    }
}
