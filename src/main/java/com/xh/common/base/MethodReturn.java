/*
 * Collects the results that ModuleManager listeners report for one invoke. set keeps the latest
 * value, and once a second non-first value arrives it also records every value in order in
 * resultList. get returns only the latest value.
 */
package com.xh.common.base;

import java.util.ArrayList;
import java.util.List;

public class MethodReturn {
    private Object result;// 返回值
    private List resultList;// 返回值列表

    /**
     * 设置结果
     *
     * @param result 结果
     */
    public void set(Object result) {
        // A null current result counts as first. So set(a) then set(b) gives the list [a, b], but
        // set(null) then set(a) starts no list.
        boolean isFirst;
        if (this.result == null) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        if (!isFirst && resultList == null) {
            resultList = new ArrayList();
            resultList.add(this.result);
        }
        this.result = result;
        if (!isFirst) {
            resultList.add(result);
        }
    }

    /**
     * 获取结果
     *
     * @param <T> 结果类型
     * @return 最后一次设置的结果
     */
    public <T> T get() {
        return (T)result;
    }

    /**
     * 获取返回值列表
     */
    public List getResultList() {
        // With no list yet, builds and keeps a one-element list holding the current result, which
        // may be null.
        if (resultList == null) {
            resultList = new ArrayList();
            resultList.add(result);
        }
        return resultList;
    }
}
