// Stand-in for the chu refresh library (com.chu.refresh, not served): the type of its wrapping list adapter, checked with instanceof.
package com.chu.refresh.core.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class InnerRecyclerListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
