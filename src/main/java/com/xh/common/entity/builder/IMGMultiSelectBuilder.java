/*
 * Builder for picking several images, with request code 10002 from IMGSelectBuilder's constructor
 * and select mode 2. It adds grid, camera and preview options, a capped maximum count, and a list
 * of already selected paths that each select call appends to.
 */
package com.xh.common.entity.builder;

import com.xh.image.code.callback.IMGStringAble;

import java.util.ArrayList;
import java.util.List;

public class IMGMultiSelectBuilder extends IMGSelectBuilder {

    private static final long serialVersionUID = -2625650617335686409L;
    private int maxCount = 9;
    private List<String> selectList;

    private IMGMultiSelectBuilder() {
        this.selectMode = 2;
    }

    public static IMGMultiSelectBuilder init() {
        return new IMGMultiSelectBuilder();
    }

    /**
     * Values above 9 are clamped: maxCount(12) stores 9 and maxCount(5) stores 5; zero and
     * negative values pass through unchanged.
     */
    public IMGMultiSelectBuilder maxCount(int maxCount) {
        if (maxCount > 9) {
            this.maxCount = 9;
        } else {
            this.maxCount = maxCount;
        }
        return this;
    }

    public IMGMultiSelectBuilder divider(int dividerSize) {
        this.dividerSize = dividerSize;
        return this;
    }

    public IMGMultiSelectBuilder span(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public IMGMultiSelectBuilder camera() {
        needCamera = true;
        return this;
    }

    public IMGMultiSelectBuilder preview() {
        canPreview = true;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public IMGMultiSelectBuilder select(List<String> selectList) {
        if (this.selectList == null) {
            this.selectList = new ArrayList<>();
        }

        if (selectList != null) {
            this.selectList.addAll(selectList);
        }
        return this;
    }

    /**
     * A null list or converter leaves the builder unchanged; otherwise each element is converted
     * to a string and appended in order.
     */
    public <T> IMGMultiSelectBuilder select(List<T> list, IMGStringAble<T> listener) {
        if (list == null || listener == null) {
            return this;
        }
        if (selectList == null) {
            selectList = new ArrayList<>();
        }

        for (int i = 0; i < list.size(); i++) {
            selectList.add(listener.toString(list.get(i)));
        }
        return this;
    }

    /**
     * Null until a select call creates the list.
     */
    public List<String> getSelectList() {
        return selectList;
    }
}
