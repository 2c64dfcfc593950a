/*
 * Makes RecyclerView items fill a whole row when the adapter is an InnerRecyclerListAdapter or
 * when one holder is passed in. The one-argument compat wraps a GridLayoutManager's span lookup,
 * so it should run after the layout manager and adapter are both set. The two-argument form works
 * on one ViewHolder: staggered items are marked full-span, and linear items without params get
 * default layout params.
 */
package com.xh.android.refresh.compat;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chu.refresh.core.adapter.InnerRecyclerListAdapter;
import com.tencent.matrix.trace.core.AppMethodBeat;

@Deprecated
public class LayoutManagerCompat {
    /**
     * Holds the lookup the grid had before compat wrapped it. The wrapper itself uses its own
     * captured copy, not this field.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public void compat(RecyclerView recyclerView) {
        AppMethodBeat.i(7070);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The adapter is captured once here, so it must already be attached. A later setAdapter
        // call is not seen by the wrapper.
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup previousLookup = gridLayoutManager.getSpanSizeLookup();
            spanSizeLookup = previousLookup;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    AppMethodBeat.i(37029);
                    // With this adapter every position returns the full span count, so on a
                    // three-column grid each item spans 3 and fills a row. Any other adapter
                    // leaves the decision to the prior lookup.
                    if (adapter instanceof InnerRecyclerListAdapter) {
                        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                        AppMethodBeat.o(37029);
                        return spanCount;
                    } else {
                        int spanSize = previousLookup.getSpanSize(position);
                        AppMethodBeat.o(37029);
                        return spanSize;
                    }
                }
            });
        }
        AppMethodBeat.o(7070);
    }

    public void compat(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(7075);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流，占满一行
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            // Only views with no params get MATCH_PARENT in both directions. Existing params are
            // kept as they are.
            if(holder.itemView.getLayoutParams()==null) {
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(lp);
            }
        }
        AppMethodBeat.o(7075);
    }
}
