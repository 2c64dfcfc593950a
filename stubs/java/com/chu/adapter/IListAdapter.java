// Stand-in for the chu adapter library (com.chu.adapter, not served): a list adapter holding its items.
package com.chu.adapter;

import java.util.List;

public interface IListAdapter<T> {
    List<T> getList();

    void setList(List<? extends T> list);

    T getItem(int position);
}
