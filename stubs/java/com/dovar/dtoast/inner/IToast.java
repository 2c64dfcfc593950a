// Stand-in for DToast (com.dovar:dtoast, not served): a toast built from a custom view.
package com.dovar.dtoast.inner;

import android.view.View;

public interface IToast {
    IToast setView(View view);

    IToast setText(int viewId, String text);

    IToast setGravity(int gravity);

    IToast setGravity(int gravity, int xOffset, int yOffset);

    void show();

    void showLong();
}
