// Stand-in for the chu adapter library (com.chu.adapter, not served): a RecyclerView adapter over a list, whose holders report child clicks with the item's position.
package com.chu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chu.adapter.listener.OnItemChildViewClickListener;
import com.chu.adapter.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>>
        implements IListAdapter<T> {
    protected Context context;
    /** The RecyclerView a holder is being made for, set before getViewHolder. */
    protected ViewGroup parent;
    private List<T> list = new ArrayList<>();
    private OnItemChildViewClickListener onItemChildViewClickListener;

    public BaseListRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract BaseRecyclerViewHolder<T> getViewHolder(int viewType);

    @Override
    public List<T> getList() {
        return list;
    }

    /** The adapter shows (and removals act on) this very list; null leaves it empty. */
    @Override
    @SuppressWarnings("unchecked")
    public void setList(List<? extends T> list) {
        this.list = list != null ? (List<T>) list : new ArrayList<>();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.parent = parent;
        BaseRecyclerViewHolder<T> holder = getViewHolder(viewType);
        holder.attach((View view, int position, int childViewId, Object extra) -> {
            if (onItemChildViewClickListener != null) {
                onItemChildViewClickListener.onItemChildViewClick(view, position, childViewId, extra);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<T> holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
