// Stand-in for BaseRecyclerViewAdapterHelper's generated data-binding mapper (absent from its AAR): an empty data-binding mapper, as the library has no bound layouts.
package com.chad.library;

public class DataBinderMapperImpl extends com.zaze.utils.DataBinderMapperImpl {
}
