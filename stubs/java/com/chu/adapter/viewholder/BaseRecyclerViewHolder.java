// Stand-in for the chu adapter library (com.chu.adapter, not served): a view holder that inflates its layout, binds its views once and shows one item per update.
package com.chu.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chu.adapter.config.AdapterConfig;
import com.chu.adapter.config.ViewInjector;
import com.chu.adapter.listener.OnItemChildViewClickListener;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    private OnItemChildViewClickListener itemChildViewClickListener;

    /**
     * The layout is only known from layoutId() once constructed, so itemView is a frame holding it;
     * the frame takes the layout's own layout params.
     */
    public BaseRecyclerViewHolder(Context context, ViewGroup parent) {
        super(new FrameLayout(context));
        View content = LayoutInflater.from(context).inflate(layoutId(), parent, false);
        // Clicks land on the frame; the layout shows its pressed state with it.
        content.setDuplicateParentStateEnabled(true);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp != null) {
            itemView.setLayoutParams(lp);
            ((FrameLayout) itemView).addView(content, new FrameLayout.LayoutParams(lp.width, lp.height));
        } else {
            ((FrameLayout) itemView).addView(content);
        }
    }

    protected abstract int layoutId();

    protected void initView() {
        ViewInjector injector = AdapterConfig.getInstance().getViewInjector();
        if (injector != null) {
            injector.inject(this, itemView);
        }
    }

    protected void initListener() {
    }

    protected abstract void update(T data);

    protected void onItemChildViewClick(View view, int childViewId) {
        onItemChildViewClick(view, childViewId, null);
    }

    protected void onItemChildViewClick(View view, int childViewId, Object extra) {
        if (itemChildViewClickListener != null) {
            itemChildViewClickListener.onItemChildViewClick(view, getBindingAdapterPosition(), childViewId, extra);
        }
    }

    /** Called by the adapter once the holder is made: binds the views and sets the listeners. */
    public final void attach(OnItemChildViewClickListener listener) {
        itemChildViewClickListener = listener;
        initView();
        initListener();
    }

    /** Called by the adapter for each bind. */
    public final void bind(T data) {
        update(data);
    }
}
