/*
 * Binds each ResRooms.Data room record to one row of adapter_history_list_layout through
 * BaseQuickAdapter, filling a status badge, text fields and counts. The LoadMoreModule hookup
 * passes the library's load-more trigger on to whatever ILoadMore is held in listener. The host
 * fetches the next page itself, and the adapter only signals that more rows are needed.
 */
package com.xh.wronganswer.history.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.wronganswer.home.model.ResRooms
import com.xh.wronganswermodule.R

class HistoryListAdapter(data: MutableList<ResRooms.Data>?):
    BaseQuickAdapter<ResRooms.Data, BaseViewHolder>(R.layout.adapter_history_list_layout, data),
    LoadMoreModule {

    /**
     * Callback the host implements to supply the next page when the load-more module asks for more
     * data.
     */
    interface ILoadMore {
        fun getMore()
    }

    /**
     * While this is null, load-more requests are dropped without effect.
     */
    var listener: ILoadMore? = null

    override fun convert(holder: BaseViewHolder, item: ResRooms.Data) {
        AppMethodBeat.i(47076)
        val icon = holder.getView<ImageView>(R.id.icon)
        val titleTv = holder.getView<TextView>(R.id.titleTv)
        val descriptionTv = holder.getView<TextView>(R.id.descriptionTv)
        val termNameTv = holder.getView<TextView>(R.id.termNameTv)
        val stuNumTv = holder.getView<TextView>(R.id.stuNumTv)
        val teacherNumTv = holder.getView<TextView>(R.id.teacherNumTv)

        // Only historyStatus 2 selects the first badge; every other value, including unknown ones,
        // gets the second.
        if (item.historyStatus == 2) {
            icon.setImageResource(R.drawable.yijiesanbiaoqian)
        } else {
            icon.setImageResource(R.drawable.yituichubiaoqian)
        }
        titleTv.text = item.name ?:""
        descriptionTv.text = item.description ?:""
        // Joined as #term/subject, e.g. termName Grade 7 and subjectName Math give #Grade 7/Math.
        termNameTv.text = "#${item.termName}/${item.subjectName}"
        teacherNumTv.text = item.teacherNum.toString()
        // Shown as occupied over capacity, e.g. existingCapacity 12 and stuCapacity 40 give 12/40.
        stuNumTv.text = "${item.existingCapacity}/${item.stuCapacity}"

        AppMethodBeat.o(47076)
    }


    /**
     * The lambda reads listener each time it fires rather than capturing it here, so a listener
     * set after the module is attached still receives the call.
     */
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        AppMethodBeat.i(47079)
        val moduleLoad = super.addLoadMoreModule(baseQuickAdapter)
        moduleLoad.setOnLoadMoreListener {
            AppMethodBeat.i(47081)
            listener?.getMore()
            AppMethodBeat.o(47081)
        }
        AppMethodBeat.o(47079)
        return moduleLoad
    }

}
