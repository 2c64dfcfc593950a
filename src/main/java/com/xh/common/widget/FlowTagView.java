/*
 * Lays out tag views from a ListAdapter in left-to-right rows that wrap when the next tag would
 * exceed the width, and tracks which tags are checked. Setting an adapter registers an observer,
 * and each data change rebuilds every child through reloadData, resetting mCheckedTagArray and
 * attaching a click listener to each tag. Clicks go through onItemClick, which dispatches on
 * mTagCheckMode to plain click reporting, single, single-click or multi selection. Those handlers
 * update mCheckedTagArray and the children's selected state before reporting the checked
 * positions. chosenPos is read only while rebuilding, so it must be set before the data change it
 * should affect.
 */
package com.xh.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.xh.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowTagView extends ViewGroup {
    // 无选中状态
    public static final int FLOW_TAG_CHECKED_NONE = 0x00;
    // 单选
    public static final int FLOW_TAG_CHECKED_SINGLE = 0x01;
    // 多选
    public static final int FLOW_TAG_CHECKED_MULTI = 0x02;

    /**
     * Like single selection, except that the tag at chosenPos starts checked after each rebuild,
     * and clicking the checked tag keeps it checked while still reporting the click.
     */
    public static final int FLOW_TAG_CHECKED_SINGLE_CLICK = 3;

    /**
     * Read on every click by onItemClick; a value that matches none of the four constants makes
     * clicks do nothing.
     */
    int mTagCheckMode;
    /**
     * Limit on checked tags, enforced only in multi mode and only while useMaxCount is true.
     */
    private int maxCount;
    private int chosenPos = 0;
    private boolean useMaxCount = false;

    /**
     * Maps adapter position to checked flag; reloadData stores a key for every position from 0 to
     * count-1, which overMaxCount relies on when it iterates up to size().
     */
    SparseBooleanArray mCheckedTagArray;

    OnTagClickListener mOnTagClickListener;
    OnTagSelectListener mOnTagSelectListener;

    /**
     * Kept so setAdapter can unregister it from the previous adapter before registering a new one.
     */
    AdapterDataSetObserver mDataSetObserver;
    private ListAdapter mAdapter;

    public FlowTagView(Context context) {
        super(context);
        init();
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlowTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FlowTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setUseMaxCount(boolean useMaxCount) {
        this.useMaxCount = useMaxCount;
    }

    public void setmTagCheckMode(int mTagCheckMode) {
        this.mTagCheckMode = mTagCheckMode;
    }

    /**
     * Starts with no selection mode and an empty check map, so clicks only reach
     * OnTagClickListener until a mode is set.
     */
    private void init() {
        this.mTagCheckMode = FLOW_TAG_CHECKED_NONE;
        mCheckedTagArray = new SparseBooleanArray();
    }

    /**
     * Returning MarginLayoutParams lets onMeasure and onLayout cast the params of XML-declared
     * children without failing.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Packs children greedily into rows. A child whose margin-inclusive width would push the row
     * past the available width starts a new row, and the finished row's height is added to the
     * total. For example, with width 300 and children of 120x40, 120x50 and 100x30, the first two
     * share a row 240 wide and 50 high, and the third wraps, giving 240x80. With no children the
     * loop never runs and the content size is 0x0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int lineWidthUsed = 0;// 当前行已经使用的宽度
        int lineWidthMax = 0;// 最大行宽
        int lineHeight = 0;//当前行的高度
        int realHeight = 0;// 已经使用的总的高度

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();
            childW += margin.leftMargin + margin.rightMargin;
            childH += margin.topMargin + margin.bottomMargin;

            int childWTotal = childW + lineWidthUsed;
            if (childWTotal > selfWidth) {// 需要换行
                lineWidthMax = Math.max(lineWidthMax, lineWidthUsed);
                lineWidthUsed = childW;
                realHeight += lineHeight;
                lineHeight = childH;// lineheight一代表该子view的高度
            } else {// 不需要
                lineWidthUsed = childWTotal;
                lineHeight = Math.max(lineHeight, childH);
            }

            if (i == count - 1) {// 当前view是最后一个，高度还要加上该view的高度
                lineWidthMax = Math.max(lineWidthUsed, lineWidthMax);
                realHeight += lineHeight;
            }


        }
        // Uses the parent's size in any dimension given as EXACTLY; otherwise it reports the
        // packed content size, even when that exceeds an AT_MOST limit.
        setMeasuredDimension(
                (modeWidth == MeasureSpec.EXACTLY) ? selfWidth : lineWidthMax,
                (modeHeight == MeasureSpec.EXACTLY) ? selfHeight : realHeight
        );
    }

    /**
     * Applies the same wrap rule against the actual width, skipping GONE children. Each child sits
     * at its left and top margins inside its slot, and a row's height is its tallest child
     * including vertical margins.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int width = getWidth();

        int lineUsed = 0;
        int top = 0;
        int lineHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

            // A wrap resets the horizontal offset and moves down by the previous row's height; a
            // first child wider than the view still starts at the top, because lineHeight is 0
            // then.
            if (lineUsed + params.leftMargin + childW + params.rightMargin > width) {
                lineUsed = 0;
                top += lineHeight;
                lineHeight = 0;
            }

            child.layout(
                    params.leftMargin + lineUsed, params.topMargin + top,
                    params.leftMargin + lineUsed + childW, params.topMargin + top + childH
            );

            lineUsed += params.leftMargin + childW + params.rightMargin;
            lineHeight = Math.max(lineHeight, params.topMargin + childH + params.bottomMargin);
        }
    }

    /**
     * Rebuilds every tag with a fresh view and wrap-content, zero-margin params, discarding
     * previous checks. In single-click mode the tag at chosenPos is pre-checked; a chosenPos
     * outside 0 to count-1 leaves nothing checked.
     */
    private void reloadData() {
        removeAllViews();
        mCheckedTagArray.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View itemView = mAdapter.getView(i, null, this);
            if (this.mTagCheckMode == FLOW_TAG_CHECKED_SINGLE_CLICK && i == chosenPos) {
                mCheckedTagArray.put(i, true);
                itemView.setSelected(true);
            } else {
                mCheckedTagArray.put(i, false);
            }
            LayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(itemView, params);
            // Copied into a final local so each listener reports its own position.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });
        }
    }

    /**
     * Only the none and single-click modes call OnTagClickListener; the single and multi modes
     * report through OnTagSelectListener alone.
     */
    private void onItemClick(View v, int position) {
        switch (mTagCheckMode) {
            case FLOW_TAG_CHECKED_NONE:
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onItemClick(this, v, position);
                }
                break;
            case FLOW_TAG_CHECKED_SINGLE:
                checkedSingle(v, position);
                break;
            case FLOW_TAG_CHECKED_MULTI:
                checkMulti(v, position);
                break;
            case FLOW_TAG_CHECKED_SINGLE_CLICK:
                checkedSingleClick(v, position);
                break;
        }
    }

    /**
     * Toggles the tag, then reports every checked position in ascending order. A click refused by
     * overMaxCount shows a toast and changes nothing.
     */
    private void checkMulti(View v, int position) {
        if (overMaxCount(position)) {
            ToastUtils.showShort(String.format("最多只能选择%s个", maxCount));
            return;
        }
        /*
         * 切换选中状态
         */
        if (mCheckedTagArray.get(position)) {
            mCheckedTagArray.put(position, false);
            setChildViewSelect(v, false);
        } else {
            mCheckedTagArray.put(position, true);
            setChildViewSelect(v, true);
        }

        if (mOnTagSelectListener != null) {
            List<Integer> selectList = new ArrayList<>();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mCheckedTagArray.get(i)) {
                    selectList.add(i);
                }
            }
            mOnTagSelectListener.onItemSelect(this, selectList);
        }
    }

    /**
     * Counts checked tags but leaves out the clicked one if it is already checked, so unchecking
     * is normally allowed. With maxCount 3 and three tags checked, clicking an unchecked tag gives
     * 3 >= 3 and is refused, while clicking a checked one gives 2 and goes through. With
     * useMaxCount on and maxCount 0, every click is refused.
     */
    private boolean overMaxCount(int position) {
        if (useMaxCount) {
            int selectedSize = 0;
            for (int i = 0; i < mCheckedTagArray.size(); i++) {
                if (mCheckedTagArray.get(i)) {
                    selectedSize++;
                }
            }

            if (mCheckedTagArray.get(position)) {
                selectedSize--;
            }

            return selectedSize >= maxCount;
        }
        return false;
    }

    /**
     * 单选单击
     */
    private void checkedSingleClick(View v, int position) {
        // Clicking the already checked tag leaves it checked but reports the click and an empty
        // selection. Clicking another tag clears all checks, checks that tag, and reports the
        // click plus a one-element list.
        if (mCheckedTagArray.get(position)) {//点击当前选中的
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onItemClick(this, v, position);
            }
            if (mOnTagSelectListener != null) {
                mOnTagSelectListener.onItemSelect(this, new ArrayList<Integer>());
            }
        } else {//选中其他的
            // Uses getChildAt(i) for adapter position i, which holds because reloadData adds
            // exactly one child per position, in order.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mCheckedTagArray.put(i, false);
                setChildViewSelect(getChildAt(i), false);
            }
            mCheckedTagArray.put(position, true);
            setChildViewSelect(v, true);
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onItemClick(this, v, position);
            }
            if (mOnTagSelectListener != null) {
                mOnTagSelectListener.onItemSelect(this, Collections.singletonList(position));
            }
        }
    }

    /**
     * 单选
     */
    private void checkedSingle(View v, int position) {
        // Unlike single-click mode, clicking the checked tag unchecks it and leaves nothing
        // selected.
        if (mCheckedTagArray.get(position)) {
            mCheckedTagArray.put(position, false);
            setChildViewSelect(v, false);
            if (mOnTagSelectListener != null) {
                mOnTagSelectListener.onItemSelect(this, new ArrayList<Integer>());
            }
        } else {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mCheckedTagArray.put(i, false);
                setChildViewSelect(getChildAt(i), false);
            }
            mCheckedTagArray.put(position, true);
            setChildViewSelect(v, true);
            if (mOnTagSelectListener != null) {
                mOnTagSelectListener.onItemSelect(this, Collections.singletonList(position));
            }
        }
    }

    /**
     * 设置item中所有childView的状态
     */
    private void setChildViewSelect(View v, boolean selected) {
        // The item view itself is set unselected; when it is a ViewGroup, its direct children, and
        // no deeper descendants, take the requested state.
        v.setSelected(false);
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setSelected(selected);
            }
        }
    }

    public OnTagClickListener getOnTagClickListener() {
        return mOnTagClickListener;
    }

    /**
     * Returns this so the listener setters can be chained.
     */
    public FlowTagView setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
        return this;
    }

    public OnTagSelectListener getOnTagSelectListener() {
        return mOnTagSelectListener;
    }

    public FlowTagView setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
        return this;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Swaps observers so only the new adapter can trigger rebuilds. Old tags are removed at once,
     * but new ones appear only when the adapter reports a change, for example through
     * notifyDataSetChanged. Passing null leaves the view empty.
     */
    public void setAdapter(ListAdapter adapter) {
        if (null != mAdapter && null != mDataSetObserver) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        removeAllViews();
        this.mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    public int getChosenPos() {
        return chosenPos;
    }

    /**
     * Takes effect at the next rebuild rather than immediately.
     */
    public void setChosenPos(int chosenPos) {
        this.chosenPos = chosenPos;
    }

    /**
     * Only onChanged is handled; an invalidation from the adapter leaves the current tags in
     * place.
     */
    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            reloadData();
        }
    }

    /**
     * Receives the clicked tag's view and adapter position, in the none and single-click modes.
     */
    public interface OnTagClickListener {
        void onItemClick(FlowTagView parent, View view, int position);
    }

    /**
     * Receives the positions checked after a click: ascending in multi mode, at most one in the
     * single modes, and empty when the selection was cleared or the checked tag was clicked again
     * in single-click mode.
     */
    public interface OnTagSelectListener {
        void onItemSelect(FlowTagView parent, List<Integer> selectedList);
    }
}
