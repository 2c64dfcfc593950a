// Stand-in for the chu adapter library (com.chu.adapter, not served): a click on a child view of a list item, with the item's position.
package com.chu.adapter.listener;

import android.view.View;

public interface OnItemChildViewClickListener {
    void onItemChildViewClick(View view, int position, int childViewId, Object extra);
}
