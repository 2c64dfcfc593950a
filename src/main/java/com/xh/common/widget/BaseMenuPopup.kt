/*
 * Abstract popup that gives its base class a list adapter whose row layout comes from
 * initAdapterLayout and whose row binding goes to onAdapterConvert.
 */
package com.xh.common.widget

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMenuPopup<T>(c: Context, v: View) : BaseMenuPopupCommon<T>(c, v) {

    override fun initAdapter(): BaseQuickAdapter<T, BaseViewHolder> = BaseMoreAdapter(null)

    protected abstract fun initAdapterLayout(): Int

    /**
     * An inner class, so it can call the outer class's initAdapterLayout when it is constructed.
     */
    inner class BaseMoreAdapter(data: MutableList<T>?) : BaseQuickAdapter<T, BaseViewHolder>(initAdapterLayout(), data) {
        override fun convert(holder: BaseViewHolder, item: T) {
            onAdapterConvert(holder, item)
        }
    }

}
