/*
 * Binds MicroLectureBean items into item_micro_lecture rows. Each row shows a one-based index, the
 * name, a quality badge when fineStatus is "1", a formatted length and the author. A tap anywhere
 * on the row is forwarded through onItemChildViewClick to the listener that the dialog fragment
 * registers.
 */
package com.xh.common.lecture;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chu.adapter.BaseListRecyclerViewAdapter;
import com.chu.adapter.viewholder.BaseRecyclerViewHolder;
import com.xh.android.utils.Utils;
import com.xh.common.R;
import com.xh.common.utils.SpannableStringBuilderUtil;

public class MicroLectureListAdapter extends BaseListRecyclerViewAdapter<MicroLectureBean> {

    public MicroLectureListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder<MicroLectureBean> getViewHolder(int viewType) {
        return new MicroLectureListViewHolder(context, parent);
    }

    class MicroLectureListViewHolder extends BaseRecyclerViewHolder<MicroLectureBean> {

        View rootLayout;
        TextView tvIndex;
        TextView tvLectureName;
        TextView tvHighQuality;
        TextView tvDuration;
        TextView tvAuthorName;


        public MicroLectureListViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_micro_lecture;
        }

        @Override
        protected void initView() {
            super.initView();
            rootLayout = itemView.findViewById(R.id.rootLayout);
            tvIndex = itemView.findViewById(R.id.tvIndex);
            tvLectureName = itemView.findViewById(R.id.tvLectureName);
            tvHighQuality = itemView.findViewById(R.id.tvHighQuality);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvAuthorName = itemView.findViewById(R.id.tvAuthorName);
        }

        @Override
        protected void initListener() {
            super.initListener();
            rootLayout.setOnClickListener(v -> {
                // Passes the clicked view and its hash code; the dialog's listener ignores these
                // and looks the item up by position.
                onItemChildViewClick(v,v.hashCode());
            });
        }

        @Override
        protected void update(MicroLectureBean data) {
            if (data==null){
                return;
            }
            // The adapter position is zero-based, so the first row shows "1".
            tvIndex.setText(String.valueOf(getAdapterPosition()+ 1));
            tvLectureName.setText(data.getLectureName());
            tvHighQuality.setVisibility(TextUtils.equals(data.getFineStatus(),"1") ? View.VISIBLE : View.GONE);
            // Long.parseLong throws NumberFormatException unless lectureLength is a decimal number
            // string, so a null or non-numeric length fails here.
            long millisecond = Long.parseLong(data.getLectureLength());
            String time = Utils.getFormatTime(millisecond);
            // The duration is hidden only when the length is exactly "0"; its text is set either
            // way.
            tvDuration.setVisibility(TextUtils.equals(data.getLectureLength(),"0") ? View.GONE : View.VISIBLE);
            tvDuration.setText(SpannableStringBuilderUtil.create(new String[]{"分","秒"},time,10));
            tvAuthorName.setText(data.getUserName());
        }


    }
}
