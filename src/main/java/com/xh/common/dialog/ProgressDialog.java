/*
 * Shows the progress layout in a dialog that neither the back key nor an outside touch can close;
 * callers must dismiss it.
 */
package com.xh.common.dialog;

import com.xh.common.base.BaseActivity;
import com.xh.ztkt.R;

public class ProgressDialog extends BaseDialog {

    public ProgressDialog(BaseActivity context) {
        super(context);
        setContentView(R.layout.comment_process_dialog);
        setCancelable(false);
    }

}
