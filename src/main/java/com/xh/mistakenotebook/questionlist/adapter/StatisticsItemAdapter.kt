/*
 * Binds statistics cards, each holding one list of either system-tag statistics
 * (StatisticsByTagsVo) or user-tag statistics (StatisticsByUserTagsVo). It draws a pie chart, a
 * legend list and a total for each card. The item type is only known at runtime, so convert checks
 * the first element of each list to pick a blue or orange palette and a branch. Clicks come out as
 * EventBus posts: a StatisticsTag for a legend row, and a GoAccurateExerciseBean or a bottom-sheet
 * dialog for "more". Lists that are empty or of another type bind with no chart data, no legend
 * and an empty count.
 */
package com.xh.mistakenotebook.questionlist.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xh.common.util.ContextMessage
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.GoAccurateExerciseBean
import com.xh.mistakenotebook.questionlist.bean.StatisticsByTagsVo
import com.xh.mistakenotebook.questionlist.bean.StatisticsByUserTagsVo
import com.xh.mistakenotebook.questionlist.bean.StatisticsTag
import com.xh.mistakenotebook.questionlist.helper.PieChartHelper
import com.xh.photoplus.ext.onClick
import com.xh.view.util.DisplayUtil
import org.greenrobot.eventbus.EventBus

class StatisticsItemAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.adapter_statistics_item){
    /**
     * Notebook id put into the GoAccurateExerciseBean posted from a system-tag card's "more" link;
     * it stays -1 until the owner sets it.
     */
    var notebookId: Long =-1
    override fun convert(holder: BaseViewHolder, item: Any) {
        val main=holder.getView<ConstraintLayout>(R.id.cl_main)
        val layoutParams=main.layoutParams as RecyclerView.LayoutParams
        // The first card gets 32dp on the left and nothing on the right, and every later card gets
        // 24dp left and 32dp right; top and bottom are 24dp for all.
        layoutParams.setMargins(
            if(holder.absoluteAdapterPosition==0)DisplayUtil.dp2px(main.context, 32f) else DisplayUtil.dp2px(main.context, 24f),
            DisplayUtil.dp2px(main.context, 24f),
            if(holder.absoluteAdapterPosition==0) 0 else DisplayUtil.dp2px(main.context, 32f) ,
            DisplayUtil.dp2px(main.context, 24f))
        val root=holder.getView<ConstraintLayout>(R.id.cl_content)
        // The background is blue only for a non-empty StatisticsByTagsVo list; every other item,
        // including an empty list, gets the orange background.
        var rootBg:Drawable?=if(item is MutableList<*>&&item.size>0&&item[0] is StatisticsByTagsVo) ContextCompat.getDrawable(root.context, R.drawable.bg_statistics_blue_adapter) else ContextCompat.getDrawable(root.context, R.drawable.bg_statistics_orange_adapter)
        root.setBackground(rootBg)
        var tv_more= holder.getView<TextView>(R.id.tv_more)
        // Legend rows collected by whichever branch runs; the legend is only built when this ends
        // up non-empty.
        val data: MutableList<StatisticsTag> = ArrayList()
        val pieChartHelper = PieChartHelper()
        var sumCount=""
        // System-tag branch: the first three entries become their own slices and legend rows, and
        // the rest are merged into one fourth slice.
        if(item is MutableList<*>&&item.size>0&&item[0] is StatisticsByTagsVo){
            val list=(item as MutableList<StatisticsByTagsVo>)
            var sum:Long=0;
            var pieChartData: ArrayList<Long> = ArrayList()
            var colors: ArrayList<Int> = ArrayList()
            colors.add(Color.parseColor(("#3684F7")))
            colors.add( Color.parseColor( ("#6EA9FF")))
            colors.add( Color.parseColor( ("#A6CAFF")))
            colors.add( Color.parseColor( ("#E5F0FF")))
            // Example: nums 5,4,3,2,1 give slices [5,4,3,3], three legend rows and a sum of 15. If
            // the tail sums to 0, only three slices are drawn.
            if(list.size>3){
                tv_more.visibility = View.VISIBLE
                // "More" here does not open a dialog; it asks listeners to start an exercise for
                // the current notebook.
                tv_more.onClick {
                    val g= GoAccurateExerciseBean()
                    g.setGoAccurateExercise(true)
                    g.setCurNotebookId(notebookId)
                    EventBus.getDefault().post(g) }
                pieChartData.add(list.get(0).num)
                pieChartData.add(list.get(1).num)
                pieChartData.add(list.get(2).num)
                sum=sum+list.get(0).num+list.get(1).num+list.get(2).num
                data.add(StatisticsTag(list.get(0).tagId, null,list.get(0).tagName,list.get(0).num, Color.parseColor("#3684F7")))
                data.add(StatisticsTag(list.get(1).tagId, null,list.get(1).tagName,list.get(1).num, Color.parseColor(( "#6EA9FF"))))
                data.add(StatisticsTag(list.get(2).tagId, null,list.get(2).tagName,list.get(2).num, Color.parseColor(("#A6CAFF"))))
                var count:Long=0
                for (k in 3 until list.size) {
                    count =count+list.get(k).num
                }
                if(count>0){
                    pieChartData.add(count)
                    sum=sum+count
                }
            }else{
                tv_more.visibility = View.GONE
                // At most three entries reach this loop, so the index always stays inside the
                // four-colour palette.
                for ((index,item) in list.withIndex()) {
                    pieChartData.add(item.num)
                    // An entry without a tagId still gets a pie slice but no legend row, and its
                    // num is left out of the total.
                    if(item.tagId!=null){
                        data.add(StatisticsTag(item.tagId, null,item.tagName,item.num, colors.get(index)!!))
                        sum=sum+item.num
                    }
                }
            }
            // The total label is empty when nothing counted, for example when all nums are 0.
            sumCount =  if(sum>0) sum.toString()+"知识点" else ""
            pieChartHelper.initPieChart(holder.getView<PieChart>(R.id.pie_chart))
            pieChartHelper.setData(pieChartData, colors)
        }
        // User-tag branch: it follows the same top-three-plus-remainder layout with the orange
        // palette, and its legend rows carry userTagId instead of tagId.
        if(item is MutableList<*>&&item.size>0&&item[0] is StatisticsByUserTagsVo){
            val list=(item as MutableList<StatisticsByUserTagsVo>)
            var sum:Long=0;
            var pieChartData: ArrayList<Long> = ArrayList()
            var colors: ArrayList<Int> = ArrayList()
            colors.add(Color.parseColor(("#FC7126")))
            colors.add( Color.parseColor( ("#FC9F26")))
            colors.add( Color.parseColor( ("#FCB826")))
            colors.add( Color.parseColor( ("#FEE9D0")))
            if(list.size>3){
                tv_more.visibility = View.VISIBLE
                tv_more.onClick {
                    // The full user-tag list, not just the top three, goes to the bottom-sheet
                    // breakdown.
                    showStatistics(item) }
                pieChartData.add(list.get(0).num)
                pieChartData.add(list.get(1).num)
                pieChartData.add(list.get(2).num)
                sum=sum+list.get(0).num+list.get(1).num+list.get(2).num
                data.add(StatisticsTag(null, list.get(0).userTagId,list.get(0).userTagName,list.get(0).num, Color.parseColor("#FC7126")))
                data.add(StatisticsTag(null, list.get(1).userTagId,list.get(1).userTagName,list.get(1).num, Color.parseColor(( "#FC9F26"))))
                data.add(StatisticsTag(null, list.get(2).userTagId,list.get(2).userTagName,list.get(2).num, Color.parseColor(("#FCB826"))))
                var count:Long=0
                for (k in 3 until list.size) {
                    count =count+list.get(k).num
                }
                if(count>0){
                    pieChartData.add(count)
                    sum=sum+count
                }
            }else{
                tv_more.visibility = View.GONE
                for ((index,item) in list.withIndex()) {
                    pieChartData.add(item.num)
                    // Unlike the system-tag branch, every entry here is added to the legend and
                    // counted in the sum, with no null-id filter.
                    data.add(StatisticsTag(null, item.userTagId,item.userTagName,item.num, colors.get(index)!!))
                    sum=sum+item.num
                }
            }
            pieChartHelper.initPieChart(holder.getView<PieChart>(R.id.pie_chart))
            pieChartHelper.setData(pieChartData, colors)

            // sumCount keeps its initial empty value unless the sum is positive.
            if(sum>0)  sumCount = sum.toString()+"错题"
        }
        if(data.size>0){
            val recyclerView=holder.getView<RecyclerView>(R.id.rc_content)
            // A new layout manager and StatisticsTagAdapter are created on every bind, so a
            // recycled holder never keeps legend rows from another card.
            recyclerView.layoutManager= LinearLayoutManager(context)
            val statisticsTagAdapter= StatisticsTagAdapter()
            recyclerView.adapter=statisticsTagAdapter
            statisticsTagAdapter.data = data
            // A tapped legend row is posted as its StatisticsTag. The size check keeps the lookup
            // inside the legend list.
            statisticsTagAdapter.setOnItemClickListener { adapter, view, position ->
                if(this@StatisticsItemAdapter.data!=null&&statisticsTagAdapter.data.size>position){
                    val tag=statisticsTagAdapter.data.get(position) as StatisticsTag?
                    if(tag!=null){
                        EventBus.getDefault().post(tag)
                    }
                }
            }
        }
        holder.getView<TextView>(R.id.tv_count).text = sumCount

    }
    /**
     * 统计
     */
    private fun showStatistics(statisticsByUserTagsVos :MutableList<StatisticsByUserTagsVo>) {
        // Bottom-sheet breakdown of every user tag, with a grand total and a two-column grid.
        // Tapping a tag posts it and closes the sheet.
        val dialog = BottomSheetDialog(context)
        // Inflated with the top activity's inflater and no parent, so the layout's root parameters
        // are not applied.
        val root: View = ContextMessage.getTopActivity().layoutInflater.inflate(R.layout.dialog_statistics_bottom, null)
        dialog.setContentView(root)
        val window = dialog.window
        if (window != null) {
            // No dimming and a transparent window, so only the inflated layout's own background is
            // visible.
            window.setDimAmount(0f)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // design_bottom_sheet is the Material container around the content. Clearing its
        // background and locking it expanded and non-draggable makes the sheet open fully and
        // close only through the cancel view or a grid tap.
        val bsDesign = dialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bsDesign != null) {
            bsDesign.setBackgroundColor(Color.TRANSPARENT)
            val behavior = BottomSheetBehavior.from(bsDesign)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.setDraggable(false)
        }
        val iv_cancel = dialog.findViewById<TextView>(R.id.iv_cancel)
        iv_cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        val tv_count = dialog.findViewById<TextView>(R.id.tv_count)
        var sum:Long=0
            // The grand total covers all entries, unlike the card, whose sum can drop entries in
            // other branches.
            for ( k in statisticsByUserTagsVos.indices) {
                sum=sum+statisticsByUserTagsVos.get(k).num
            }
        tv_count?.setText(sum.toString()+"题")
        val rc_content = dialog.findViewById<RecyclerView>(R.id.rc_content)
        if(rc_content!=null){
            rc_content.layoutManager = GridLayoutManager(context, 2)
            val statisticsByUserTagAdapter =  StatisticsByUserTagAdapter()
            statisticsByUserTagAdapter.data = statisticsByUserTagsVos
            rc_content.adapter = statisticsByUserTagAdapter
            statisticsByUserTagAdapter.setOnItemClickListener { adapter, view, position ->
            try{
                var statisticsByUserTagsVo = statisticsByUserTagAdapter.data.get(position)
                // Posted with colour 0, because grid items have no palette colour. Any exception
                // while reading the tapped item is caught and printed, and in that case the dialog
                // stays open.
                EventBus.getDefault().post(StatisticsTag(null,statisticsByUserTagsVo.userTagId,statisticsByUserTagsVo.userTagName,statisticsByUserTagsVo.num, 0))
                dialog.dismiss()
            }catch (e:Exception){
                e.printStackTrace()
            }
            }
        }
        dialog.show()
    }

}
