// Stand-in for the chu adapter library (com.chu.adapter, not served): a click on a child view, with its id and an extra.
package com.chu.adapter.listener;

import android.view.View;

public interface OnChildViewClickListener {
    void onChildViewClick(View view, int childViewId, Object extras);
}
