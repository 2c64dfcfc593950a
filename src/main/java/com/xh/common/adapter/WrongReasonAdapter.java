/*
 * Feeds a list-style view with wrong-reason entries, each drawn from the item_flow_wrong_reason
 * layout. Data enters only through addAll or clearAndAddAll, which notify observers. getView
 * reuses recycled rows via a holder kept in the view tag and writes String items into the tag
 * text. It shows the separate wrong-reason label only on the first row, so the label reads as a
 * heading before the entries.
 */
package com.xh.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.R;

import java.util.ArrayList;
import java.util.List;

public class WrongReasonAdapter<T> extends BaseAdapter {
    private final List<T> mDataList;

    public WrongReasonAdapter() {
        AppMethodBeat.i(7689);
        mDataList = new ArrayList<>();
        AppMethodBeat.o(7689);
    }

    @Override
    public int getCount() {
        AppMethodBeat.i(7692);
        int size = mDataList.size();
        AppMethodBeat.o(7692);
        return size;
    }

    @Override
    public Object getItem(int position) {
        AppMethodBeat.i(7697);
        T item = mDataList.get(position);
        AppMethodBeat.o(7697);
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppMethodBeat.i(7701);
        TagViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_wrong_reason, parent, false);
            holder = new TagViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }
        T item = mDataList.get(position);
        // Reset to GONE on every bind because rows are recycled. A view that once sat at position
        // 0 would otherwise keep its label visible at a later position.
        holder.mTvWrongReason.setVisibility(View.GONE);
        // Non-String items get neither the label nor new text, so their row shows whatever the
        // recycled view held.
        if (item instanceof String) {
            if (position == 0) {
                holder.mTvWrongReason.setVisibility(View.VISIBLE);
            }
            holder.mTvTag.setText((String) item);
        }
        AppMethodBeat.o(7701);
        return convertView;
    }

    public void addAll(List<T> list) {
        AppMethodBeat.i(7702);
        mDataList.addAll(list);
        notifyDataSetChanged();
        AppMethodBeat.o(7702);
    }

    /**
     * Clearing then delegating to addAll yields a single notifyDataSetChanged. With an empty list
     * the view shows nothing, and a null list throws after the clear has already run.
     */
    public void clearAndAddAll(List<T> list) {
        AppMethodBeat.i(7705);
        mDataList.clear();
        addAll(list);
        AppMethodBeat.o(7705);
    }

    static class TagViewHolder {
        TextView mTvTag;
        /**
         * Label made visible only for position 0; it is looked up once per inflated row.
         */
        TextView mTvWrongReason;

        TagViewHolder(View rootView) {
            AppMethodBeat.i(30748);
            this.mTvTag = (TextView)rootView.findViewById(R.id.tv_wrong_reason_tag);
            this.mTvWrongReason = (TextView)rootView.findViewById(R.id.tv_wrong_reason);
            AppMethodBeat.o(30748);
        }
    }
}
