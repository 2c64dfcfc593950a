/*
 * Supplies a list-style view (a BaseAdapter) with tag labels, one item_flow_tag row per element of
 * an internal list. Callers fill it through addAll or clearAndAddAll, each of which notifies
 * observers so the attached view rebinds. getView then reuses recycled rows through a holder
 * stored in the view tag, and writes either a StudentTagBean's tag name or a plain String into the
 * row's text view.
 */
package com.xh.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.R;
import com.xh.common.databaseapi.table.bean.StudentTagBean;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter {
    /**
     * Backing list owned by the adapter. Only addAll and clearAndAddAll change it, and positions
     * index straight into it.
     */
    private final List<T> mDataList;

    public TagAdapter() {
        AppMethodBeat.i(17303);
        mDataList = new ArrayList<>();
        AppMethodBeat.o(17303);
    }

    @Override
    public int getCount() {
        AppMethodBeat.i(17305);
        int size = mDataList.size();
        AppMethodBeat.o(17305);
        return size;
    }

    @Override
    public Object getItem(int position) {
        AppMethodBeat.i(17307);
        T item = mDataList.get(position);
        AppMethodBeat.o(17307);
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppMethodBeat.i(17311);
        TagViewHolder holder;
        // Inflate only when no recycled row is offered. The holder is stored as the view tag so
        // later calls skip the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flow_tag, parent, false);
            holder = new TagViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }
        T item = mDataList.get(position);
        // Items that are neither a StudentTagBean nor a String leave the text untouched, so a
        // recycled row keeps whatever it showed before.
        if (item instanceof StudentTagBean) {
            holder.mTvTag.setText(((StudentTagBean)item).getTagName());
        } else if (item instanceof String) {
            holder.mTvTag.setText((String)item);
        }
        AppMethodBeat.o(17311);
        return convertView;
    }

    public void addAll(List<T> list) {
        AppMethodBeat.i(17312);
        mDataList.addAll(list);
        notifyDataSetChanged();
        AppMethodBeat.o(17312);
    }

    /**
     * Clearing first and then delegating to addAll gives one notifyDataSetChanged for the whole
     * swap. An empty list empties the view, and a null list throws from ArrayList.addAll after the
     * clear has already run.
     */
    public void clearAndAddAll(List<T> list) {
        AppMethodBeat.i(17313);
        mDataList.clear();
        addAll(list);
        AppMethodBeat.o(17313);
    }

    static class TagViewHolder {
        TextView mTvTag;

        TagViewHolder(View rootView) {
            AppMethodBeat.i(31472);
            this.mTvTag = (TextView)rootView.findViewById(R.id.tv_tag);
            AppMethodBeat.o(31472);
        }
    }
}
