/*
 * An AppCompatEditText whose every constructor applies ViewUtil.setXhHandWriting.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.xh.common.util.ViewUtil;

public class XHHandwritingEditText extends AppCompatEditText {
    /**
     * The one-argument constructor routes through the two-argument one, so it gets the same setup.
     */
    public XHHandwritingEditText(Context context) {
        this(context, null);
    }

    public XHHandwritingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtil.setXhHandWriting(this);
    }

    public XHHandwritingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtil.setXhHandWriting(this);
    }
}
