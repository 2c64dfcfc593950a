/*
 * Sets the gaps around each RecyclerView item: mSpace on the left, right and bottom. The first
 * adapter position also gets double the top gap unless setNeedFirstSpace(false) is called. With
 * mSpace 10, item 0 gets top 20 and the others top 0, so neighbours sit 10 apart.
 */
package com.xh.mistakenotebook.questionlist.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 题库的间距
 */
public class LinearManagerSpaceItem extends RecyclerView.ItemDecoration {
    boolean needFirstSpace = true;
    int mSpace;

    public LinearManagerSpaceItem(int space) {
        this.mSpace = space;
    }

    public void setNeedFirstSpace(boolean needFirstSpace) {
        this.needFirstSpace = needFirstSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        AppMethodBeat.i(6);
        // The base call zeroes the rect, so every item except the first keeps a top of 0.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        //第一个位置的顶部间距为两倍间隙
        if (needFirstSpace && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace * 2;
        }
        AppMethodBeat.o(6);
    }
}
