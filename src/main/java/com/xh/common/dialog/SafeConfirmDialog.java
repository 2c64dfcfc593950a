/*
 * Builds a ConfirmDialog whose toShow defers showing until the inherited mActivity reports a focus
 * change. The registered listener shows the dialog on its first callback and then removes itself,
 * so one toShow yields at most one show.
 */
package com.xh.common.dialog;

import com.xh.common.base.BaseActivity;

public class SafeConfirmDialog extends ConfirmDialog {

    private BaseActivity.OnActivityFocusListener mActivityFocusListener;

    public SafeConfirmDialog(BaseActivity context) {
        super(context);
        mActivityFocusListener = (activity, focus) -> {
            // The focus flag is not checked, so a focus loss shows the dialog just as a focus gain
            // does.
            show();
            removeFocusListener(activity);
        };

    }

    @Override
    public void toShow() {
        mActivity.addOnActivityFocusListener(mActivityFocusListener);
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }
}
