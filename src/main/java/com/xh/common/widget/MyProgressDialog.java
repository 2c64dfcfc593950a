/*
 * A transparent-themed progress dialog whose layout shows an animated image: onCreate starts the
 * image's frame animation, and dismiss stops it before the dialog closes.
 */
package com.xh.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.image.R;

class MyProgressDialog extends ProgressDialog {
    private AnimationDrawable animationDrawable;

    MyProgressDialog(Context context) {
        super(context, R.style.Theme_Transparent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(25923);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progerss);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable =  (AnimationDrawable) ((ImageView) findViewById(R.id.dialog_progress_img)).getDrawable();
        handlerAnim(true);
        AppMethodBeat.o(25923);
    }

    public void dismiss() {
        AppMethodBeat.i(25926);
        handlerAnim(false);
        super.dismiss();
        AppMethodBeat.o(25926);
    }

    private void handlerAnim(boolean isStart) {
        AppMethodBeat.i(25928);
        // Null when dismiss is called before onCreate has run, in which case there is nothing to
        // stop.
        if (animationDrawable != null) {
            if (isStart) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
        AppMethodBeat.o(25928);
    }
}
