/*
 * Shows one child view per ListAdapter item, flowed left to right and wrapped into a new row when
 * the next child would pass the available width, and tracks which positions are checked.
 * reloadData rebuilds the children and fills mCheckedTagArray, keyed by adapter position, from
 * IndexDto.isSelected. Each click is routed by mTagCheckMode either to the plain click callback or
 * to single, toggle-single or multi selection. The selection paths update the array and the
 * child's selected state, then notify OnTagSelectListener. setAdapter only registers a
 * DataSetObserver, so children appear once reloadData runs directly or the adapter notifies a
 * change.
 */
package com.xh.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.utils.ToastUtils;
import com.xh.common.networkapi.response.IndexDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectFlowTagView extends ViewGroup {

    private ListAdapter mAdapter;

    /**
     * Click modes read by onItemClick. NONE only forwards clicks, SINGLE keeps one item checked,
     * MULTI toggles several, and SINGLE_CLICK also lets the checked item be unchecked. Any other
     * value makes clicks do nothing.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;
    public static final int FLOW_TAG_CHECKED_SINGLE_CLICK = 3;
    /**
     * 是否启用最大选择数量
     */
    private boolean useMaxCount;
    /**
     * Upper bound on checked items in multi mode; overMaxCount applies it only while useMaxCount
     * is true.
     */
    private int maxCount;
    private int chosenPos;//是否选中的位置
    /**
     * When true, multi mode treats position 0 as an option that excludes all others (see
     * otherMultiDeal). It defaults to true, so a list without such an item needs setAll(false).
     */
    private boolean isAll = true;//是否是包含全部

    OnTagClickListener mOnTagClickListener;
    OnTagSelectListener mOnTagSelectListener;
    int mTagCheckMode;//选择模式
    SparseBooleanArray mCheckedTagArray;//存放选择的position
    AdapterDataSetObserver mDataSetObserver;

    public CollectFlowTagView(Context context) {
        super(context);
        init();
    }

    public CollectFlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollectFlowTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CollectFlowTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

    private void init() {
        mTagCheckMode = FLOW_TAG_CHECKED_NONE;
        mCheckedTagArray = new SparseBooleanArray();
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Repeats the row wrapping of onLayout to size the view: width is the widest row and height is
     * the sum of row heights, each child counted with its margins. An EXACTLY spec overrides the
     * computed value. For example, at widthSize 300 with three children 120 wide and 40 tall, the
     * third overflows (240+120), giving rows 240 and 120 wide and a result of 240 by 80.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();

        int lineWidth = 0;//当前行的宽度
        int width = 0;
        int height = 0;
        int lineHeight = 0;//当前行的高度

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            //测量每个view
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            //当前view的宽度
            int chidWidth = view.getMeasuredWidth();
            //当前view的高度
            int chidHeight = view.getMeasuredHeight();
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) view.getLayoutParams();
            int childViewFullWidth = chidWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childViewFullHeiht = chidHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            if (lineWidth + childViewFullWidth > widthSize) {//换行了
                //重要变量重置
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childViewFullWidth;
                lineHeight = childViewFullHeiht;
            } else {
                lineWidth += childViewFullWidth;
                lineHeight = Math.max(lineHeight, childViewFullHeiht);
            }
            // No overflow ever closes the last row, so it is added here; with no children both
            // sizes stay 0.
            if (i == childCount - 1) {//最后一个view
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width, heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    /**
     * Uses paddingLeft as the x cursor and paddingTop as the y cursor, starting a new row when the
     * child's full width would pass the view's width. Margins offset each child inside its slot,
     * and GONE children take no space.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();

        int lineWidth = 0;//当前行的宽度

        int paddingTop = 0;//View上下两边
        int paddingLeft = 0;//View左右两边
        int lineHeight = 0;//当前行的高度
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            //测量view的宽度
            int chidWidth = childView.getMeasuredWidth();
            //测量view的高度
            int chidhHeight = childView.getMeasuredHeight();
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();

            lineWidth = marginLayoutParams.leftMargin + chidWidth + marginLayoutParams.rightMargin;

            if (paddingLeft + lineWidth > width) {//换行了
                //重要变量重置
                paddingTop += lineHeight;
                paddingLeft = 0;
                lineHeight = 0;
            }
            childView.layout(marginLayoutParams.leftMargin + paddingLeft, marginLayoutParams.topMargin + paddingTop,
                    marginLayoutParams.leftMargin + paddingLeft + chidWidth, marginLayoutParams.topMargin + paddingTop + chidhHeight);
            paddingLeft += marginLayoutParams.leftMargin + chidWidth + marginLayoutParams.rightMargin;
            lineHeight = Math.max(lineHeight, marginLayoutParams.topMargin + chidhHeight + marginLayoutParams.bottomMargin);
        }
    }

    /**
     * Rebuilds every child and resets the selection, so an adapter must already be set. Each item
     * view is created without a convertView and given WRAP_CONTENT params with zero margins. Its
     * click listener captures the position, calls onItemClick and reports the click to the Sensors
     * Data auto-track helper. The initial checked flag goes only into the array; the child's
     * selected state is left as the adapter built it.
     */
    public void reloadData() {
        removeAllViews();
        mCheckedTagArray.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(i, null, CollectFlowTagView.this);
            if (mAdapter.getItem(i) instanceof IndexDto) {
                mCheckedTagArray.put(i, ((IndexDto) mAdapter.getItem(i)).isSelected());
            } else {
                mCheckedTagArray.put(i, false);
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            addView(view, marginLayoutParams);
            int position = i;
            view.setOnClickListener(v -> {
                onItemClick(view, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private void onItemClick(View view, int position) {
        switch (mTagCheckMode) {
            case FLOW_TAG_CHECKED_NONE:
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onItemClick(this, view, position);
                }
                break;
            case FLOW_TAG_CHECKED_SINGLE://单选
                checkedSingle(view, position);
                break;
            case FLOW_TAG_CHECKED_MULTI://多选
                checkMulti(view, position);
                break;
            case FLOW_TAG_CHECKED_SINGLE_CLICK:
                checkedSingleClick(view, position);
                break;
        }
    }

    /**
     * 多选运行的方式
     *
     * @param view
     * @param position
     */
    private void checkMulti(View view, int position) {
        // The limit is checked before toggling, so a deselect still passes at the limit. With
        // maxCount 3 and three items checked, clicking a checked one counts 2 and passes; clicking
        // an unchecked one counts 3 and shows the toast.
        boolean overCount = overMaxCount(position);
        if (overCount) {
            ToastUtils.showShort(String.format("最多只能选择%s个", maxCount));
            return;
        }
        if (mCheckedTagArray.get(position)) {//已经是选中的状态，再次点击，设置为非选中状态
            if (mAdapter.getCount() == 1) {
                return;//如果数量只有一个的时候不让其取消选中状态
            }
            mCheckedTagArray.put(position, false);
            setChildViewSelect(view, false);
        } else {
            /**
             * 如果点击的是不限的时候都取消
             */
            if (isAll) {//当前是包含“不限”的状态
                // New checks go through otherMultiDeal so that position 0 and the other options
                // stay mutually exclusive.
                otherMultiDeal(view, position, 0);
            } else {//其他正常的
                mCheckedTagArray.put(position, true);
                setChildViewSelect(view, true);
            }
        }

        // After each accepted click, including a deselect, the listener gets every checked
        // position in ascending order; a blocked click reports nothing.
        if (null != mOnTagSelectListener) {
            List<Integer> positionList = new ArrayList<>();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mCheckedTagArray.get(i)) {
                    positionList.add(i);
                }
            }
            mOnTagSelectListener.onItemSelect(this, positionList);
        }
    }

    /**
     * 其他多选的判断逻辑
     *
     * @param view
     * @param position
     */
    private void otherMultiDeal(View view, int position, int selectAllCount) {
        if (position == 0) {//点击的是不限的时候
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mCheckedTagArray.put(i, false);
                setChildViewSelect(getChildAt(i), false);
            }
        } else {
            mCheckedTagArray.put(0, false);
            setChildViewSelect(getChildAt(0), false);
        }

        //拿到被选中的个数
        for (int i = 0; i < mCheckedTagArray.size(); i++) {
            if (mCheckedTagArray.get(i)) {
                selectAllCount += 1;
            }
        }

        /**
         * 当被选中的个数和mAdapter的count-2大小一致的时候并且除开“不限”外就视为全选,同时只有两个选项的时候不应该出现全选
         */
        if ((mAdapter.getCount() - 2) == selectAllCount && mAdapter.getCount() != 2) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mCheckedTagArray.put(i, false);
                setChildViewSelect(getChildAt(i), false);
            }
            mCheckedTagArray.put(0, true);
            setChildViewSelect(getChildAt(0), true);
        } else {
            mCheckedTagArray.put(position, true);
            setChildViewSelect(view, true);
        }
    }

    /**
     * 多选的时候是否超过限制
     *
     * @param positions
     * @return 超过返回true
     */
    private boolean overMaxCount(int positions) {
        if (!useMaxCount) {
            return false;
        }
        int count = 0;
        // Scanning to size() with get(i) works as a position scan because reloadData fills keys
        // 0..count-1 with no gaps.
        for (int i = 0; i < mCheckedTagArray.size(); i++) {//遍历
            if (mCheckedTagArray.get(i)) {
                count += 1;
            }
        }
        if (mCheckedTagArray.get(positions)) {//点击的是已经被选中的，不计入
            count -= 1;
        }
        // The limit is reached at exactly maxCount; with maxCount 0 every new check is blocked.
        return count >= maxCount;
    }

    /**
     * 单选的运行方式
     *
     * @param view
     * @param position
     */
    private void checkedSingleClick(View view, int position) {
        if (mCheckedTagArray.get(position)) {//已经是选中的状态，再次点击，取消选中
            mCheckedTagArray.put(position, false);
            setChildViewSelect(view, false);
            if (null != mOnTagSelectListener) {
                mOnTagSelectListener.onItemSelect(this, new ArrayList<>());
            }
            return;
        }
        //设置原始为不选中
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mCheckedTagArray.put(i, false);
            setChildViewSelect(getChildAt(i), false);
        }
        //设置点击为选中状态
        mCheckedTagArray.put(position, true);
        setChildViewSelect(view, true);
        if (null != mOnTagSelectListener) {
            mOnTagSelectListener.onItemSelect(this, Collections.singletonList(position));
        }
    }

    /**
     * 单选
     *
     * @param view
     * @param position
     */
    private void checkedSingle(View view, int position) {
        if (mCheckedTagArray.get(position))//如果是已经是选中的状态，点击的时候下面不在进行
            return;
        //设置原始为不选中
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mCheckedTagArray.put(i, false);
            setChildViewSelect(getChildAt(i), false);
        }
        //设置点击为选中状态
        mCheckedTagArray.put(position, true);
        setChildViewSelect(view, true);
        if (null != mOnTagSelectListener) {
            mOnTagSelectListener.onItemSelect(this, Collections.singletonList(position));
        }
    }

    /**
     * The tag view itself is always marked unselected; only its direct children, one level deep,
     * take isselect, so selection styling has to sit on those children.
     */
    private void setChildViewSelect(View view, boolean isselect) {
        view.setSelected(false);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                childView.setSelected(isselect);
            }
        }
    }

    public OnTagClickListener getOnTagClickListener() {
        return mOnTagClickListener;
    }

    /**
     * 普通的TagClickListener,不支持选中状态，
     * 只在选择模式为FLOW_TAG_CHECKED_NONE时回调。
     *
     * @param onTagClickListener
     */
    public CollectFlowTagView setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
        return this;
    }

    public OnTagSelectListener getOnTagSelectListener() {
        return mOnTagSelectListener;
    }

    /**
     * 选中或者取消选中的TagClickListener。
     * 需要通过{@link #setmTagCheckMode}设置单选或者多选模式。
     *
     * @param onTagSelectListener
     */
    public CollectFlowTagView setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
        return this;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Drops the old children and detaches the old observer before switching; no children are built
     * here. A null adapter leaves the view empty with no observer registered.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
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

    public void setChosenPos(int chosenPos) {
        this.chosenPos = chosenPos;
    }

    /**
     * Every notifyDataSetChanged rebuilds the children, which also resets the selection from the
     * items.
     */
    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            reloadData();
        }
    }

    /**
     * In SINGLE_CLICK mode the list is empty after the checked item is clicked again; in multi
     * mode it holds positions in ascending order.
     */
    public interface OnTagSelectListener {
        /**
         * 该回调只在多选或者单选的时候调。
         * 单选的时候，list中只有一个结果
         *
         * @param parent
         * @param selectedList
         */
        void onItemSelect(CollectFlowTagView parent, List<Integer> selectedList);
    }

    public interface OnTagClickListener {
        /**
         * 普通的回调。
         * 只在选择模式为FLOW_TAG_CHECKED_NONE时回调
         *
         * @param parent
         * @param view
         * @param position
         */
        void onItemClick(CollectFlowTagView parent, View view, int position);
    }
}
