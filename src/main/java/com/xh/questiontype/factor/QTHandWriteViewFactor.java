/*
 * Sets a handwriting view's height in pixels; a null view, or a height of zero or less, is
 * ignored.
 */
package com.xh.questiontype.factor;

import android.view.ViewGroup;

import com.zhitongyunle.xh_handwriting.HandWritingView;

public class QTHandWriteViewFactor {

    /** 把手写板的高度设为 height（px） */
    public static void resetHandWritingHeight(HandWritingView view, int height) {
        if (view == null || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // Without layout params the view gets the full parent width. setLayoutParams runs in
            // both cases so the new height is applied.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
