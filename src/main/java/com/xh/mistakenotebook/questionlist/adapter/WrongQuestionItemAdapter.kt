/*
 * Binds a mixed list of wrong-question rows into a RecyclerView: a title row with a hidden count,
 * question rows, and a statistics row, with convert choosing the binder by item class. A question
 * row is drawn either as an image (source "7a0") or through an ErrorQuestionView, and both paths
 * finish in setQuestionOtherInfo for the mastery level, time, source label and check icon. The
 * multi-select state in mIsChoiceMode and mChoiceItemList is changed by taps, select-all and
 * clear, and each of those reports the select-all flag and the count through mChoiceNumChange.
 * setChoiceMode always empties the selection before the rows are redrawn.
 */
package com.xh.mistakenotebook.questionlist.adapter

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mmin18.widget.RealtimeBlurView
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.StatisticsByTags
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.questionlist.view.ErrorQuestionView
import com.xh.mistakenotebook.subjectmistake.weiget.MasteryLevelLayout
import com.xh.mistakenotebook.subjectmistake.weiget.ShowHintDialogFragment
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import kotlin.math.abs

class WrongQuestionItemAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Item type codes registered with addItemType; isSelectAll, setQuestionContent and
     * getQuestionIdsAndImage pick question rows by itemType == CONTENT.
     */
    companion object {
        private val TAG = WrongQuestionItemAdapter::class.java.simpleName
        val NOT_PASS = 1
        val CONTENT = 2
        val STATISTICS = 3
    }

    /**
     * x1 and y1 hold the ACTION_DOWN point and x2 and y2 the ACTION_UP point of a statistics
     * swipe; one set is shared by every statistics row this adapter binds.
     */
    private var x1 = 0f

    private var x2 = 0f

    private var y1 = 0f

    private var y2 = 0f
    var supportFragmentManager: FragmentManager
    /**
     * 当前是否为复选模式
     */
    private var mIsChoiceMode = false

    /**
     * Selected question beans; contains and remove here follow the bean's equals.
     */
    private val mChoiceItemList = ArrayList<WrongQuestionItemBean>()

    /**
     * Receives (isSelectAll, count); clearChoiceItemList always passes false, onChoiceAll always
     * passes true, and a single toggle passes isSelectAll().
     */
    var mChoiceNumChange: ((isSelectAll: Boolean, count: Int) -> Unit)? = null

    /**
     * Receives question id, note and image URL; text rows pass the id given by the question view
     * and an empty image URL.
     */
    var onItemClick:((questionId:String,note:String?,imageUrl:String?)->Unit)?=null

    /**
     * Copied into each StatisticsItemAdapter when a statistics row binds; it stays -1 unless the
     * owner sets it.
     */
    var curNotebookId = -1L

    private var showHint = false

    /**
     * 获取已选择的题目列表
     */
    fun getChoiceItemList(): List<WrongQuestionItemBean> = mChoiceItemList


    /**
     * super(null) starts with no data, and each type code is mapped to its row layout before any
     * row is bound.
     */
    constructor(supportFragmentManager: FragmentManager):super(null){
        this.supportFragmentManager = supportFragmentManager
        addItemType(NOT_PASS, R.layout.layout_wrong_question_title)
        addItemType(CONTENT, R.layout.layout_wrong_question_list_item)
        addItemType(STATISTICS, R.layout.layout_wrong_question_statistics)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)

    }


    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // The title branch is tested before the WrongQuestionItemBean branch, so a title bean gets
        // the title binder; items matching no branch are left unbound.
        when (item) {
            is WrongQuestionItemBean.WrongQuestionTitleBean -> {
                convertNotPass(holder, item)
            }
            is WrongQuestionItemBean -> {
                convertContent(holder, item)
            }
            is StatisticsByTags -> {
                convertStatistics(holder,item)
            }
        }
    }

    private fun convertNotPass(holder: BaseViewHolder,item :WrongQuestionItemBean.WrongQuestionTitleBean){
        holder.getView<TextView>(R.id.tv_hide).text = "${item.count}题审核不通过，已隐藏"
        val ivHint = holder.getView<TextView>(R.id.iv_hint)
        // Read on every bind, so a setShowHint change shows up once notifyDataSetChanged rebinds
        // the rows.
        ivHint.visibility = if(showHint)View.VISIBLE else View.GONE
        ivHint.setOnClickListener {
            ShowHintDialogFragment().show(supportFragmentManager)
        }
    }


    private fun convertContent(holder: BaseViewHolder, item: WrongQuestionItemBean) {
        val questionView = holder.getView<ErrorQuestionView>(R.id.qtQuestion)
        val questionPic = holder.getView<ImageView>(R.id.question_pic)
        val vSplitV = holder.getView<View>(R.id.v_split_v)
        val bluerView = holder.getView<RealtimeBlurView>(R.id.v_mask)
        val tvMask = holder.getView<TextView>(R.id.tv_mask)
        // A questionSource of "7a0" takes the picture branch; any other value, null included,
        // takes the question view branch, which also hides the blur mask that a recycled picture
        // row may have shown.
        if(TextUtils.equals(item.questionSource, "7a0")){
            questionView.visibility = View.GONE
            questionPic.visibility = View.VISIBLE
            vSplitV.visibility = View.VISIBLE
            setPicQuestionContent(holder, item)
        }else{
            questionView.visibility = View.VISIBLE
            questionPic.visibility = View.GONE
            vSplitV.visibility = View.GONE
            setQuestionContent(holder, item)
            bluerView.gone()
            tvMask.gone()
        }
    }

    private fun convertStatistics(holder: BaseViewHolder, item:StatisticsByTags){
        val rcContent = holder.getView<RecyclerView>(R.id.rc_content)
        // A new layout manager and adapter are made on each bind, so the nested list does not keep
        // its scroll position across rebinds.
        rcContent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val statisticsAdapter = StatisticsItemAdapter()
        val data = ArrayList<Any>()
        // The nested data holds at most two entries, each a whole list: tag statistics first, then
        // user tag statistics; a null or empty list is skipped, so the data can be empty.
        if(!item.statisticsByTags.isNullOrEmpty()){
            data.add(item.statisticsByTags !!)
        }
        if(!item.statisticsByUserTags.isNullOrEmpty()){
            data.add(item.statisticsByUserTags !!)
        }
        statisticsAdapter.notebookId = curNotebookId
        statisticsAdapter.setNewInstance(data)
        rcContent.adapter = statisticsAdapter
        // The listener returns true for every event and stops the parent from intercepting from
        // ACTION_DOWN until ACTION_UP, so the outer list does not scroll while a finger is on this
        // row and paging is done by hand on release.
        rcContent.setOnTouchListener { v, event ->
            if(event!=null&&event.action==MotionEvent.ACTION_DOWN){
                x1 = event.x
                y1 = event.y
                v?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if(event!=null&&event.action==MotionEvent.ACTION_MOVE){
                v?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if(event!=null&&event.action==MotionEvent.ACTION_UP){
                // Example: down at (300, 100), up at (250, 110) gives x1 - x2 = 50, over 40 and
                // over the vertical 10, so the list scrolls to its last entry; a 30 px move or a
                // mostly vertical move does not scroll.
                x2 = event.x
                y2 = event.y
                v?.parent?.requestDisallowInterceptTouchEvent(false)
                //为当前页为滚动后的当前页
                if(x1-x2>40&&abs(x1-x2)>abs(y1-y2)){
                    // 向左滑动
                    rcContent.smoothScrollToPosition(statisticsAdapter.data.size-1)
                }else if(x2-x1>40&&abs(x1-x2)>abs(y1-y2)){
                    // 向右滑动
                    rcContent.smoothScrollToPosition(0)
                }
            }
            return@setOnTouchListener true
        }
    }


    private fun setQuestionContent(holder: BaseViewHolder, item: WrongQuestionItemBean) {
        val convertView = holder.getView<View>(R.id.item_content)
        val questionView = holder.getView<ErrorQuestionView>(R.id.qtQuestion)
        val qtQuestions = item.qtQuestionList
        // An empty question list shows a toast and skips setting the question content.
        if (qtQuestions.isNullOrEmpty()) {
            ToastUtils.showShort("题目为空")
        }
        val collectIv: TextView = holder.getView(R.id.collectIv)
        // essence must equal 1 to show the collect mark; errorCount 2 hides the tips mark and 3
        // shows it.
        if (item.essence == 1) {
            collectIv.show()
        } else {
            collectIv.gone()
        }

        val tipsMarkLayout: TextView = holder.getView(R.id.tips_mark_layout)
        if (item.errorCount >= 3) {
            tipsMarkLayout.show()
        } else {
            tipsMarkLayout.gone()
        }

        // The row container is enabled only in choice mode, so its click listener takes part only
        // while selecting.
        convertView.isEnabled = mIsChoiceMode
        convertView.setOnClickListener {
            // bindingAdapterPosition is read when the click happens, so it stays right after rows
            // above are added or removed.
            putOrRemoveChoiceItem(holder.bindingAdapterPosition, item)
        }

        questionView.setOnQtItemClickListener {
            HLog.d(TAG, "convert: ")
            //多选模式，点击整个item项都可进行选择
            if (mIsChoiceMode) {
                putOrRemoveChoiceItem(holder.bindingAdapterPosition, item)
            } else {
                //在线上才跳题
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    // When noNetWorkCheck returns true the tap is dropped and onItemClick is not
                    // called.
                    return@setOnQtItemClickListener
                }
                onItemClick?.invoke(it,item.note,"")
            }
        }
        setQuestionOtherInfo(holder, item)
        TextViewAdaptationUtil.setIsNewVersion(true)
        // The displayed number counts only question rows. The first question shows 1.
        if (!qtQuestions.isNullOrEmpty()) {
            // The number is worked out by filtering the whole data list on each bind, so bind cost
            // grows with the list size.
            questionView.setData(
                qtQuestions, LinkedHashMap(),
                1, data.filter { it.itemType == CONTENT }.indexOf(item) + 1,
                false
            )
        }
    }

    private fun setPicQuestionContent(holder: BaseViewHolder, item: WrongQuestionItemBean) {
        val convertView = holder.getView<View>(R.id.item_content)
        val questionPic: ImageView = holder.getView(R.id.question_pic)
        val bluerView = holder.getView<RealtimeBlurView>(R.id.v_mask)
        val tvMask = holder.getView<TextView>(R.id.tv_mask)
        // Picture rows never show the collect or tips marks, whatever the bean holds.
        holder.getView<TextView>(R.id.collectIv).gone()
        holder.getView<TextView>(R.id.tips_mark_layout).gone()
        // imageReview "2" or "3" shows the blur view and its text; any other value, null included,
        // hides both.
        if(TextUtils.equals(item.imageReview, "2")||TextUtils.equals(item.imageReview, "3")){
            bluerView.show()
            tvMask.show()
        }else{
            bluerView.gone()
            tvMask.gone()
        }

        convertView.isEnabled = mIsChoiceMode
        convertView.setOnClickListener {
            putOrRemoveChoiceItem(holder.bindingAdapterPosition, item)
        }
        // Glide loads imageUrl into the row and shows ic_loaderrorcomming if the load fails.
        context.let { Glide.with(it).load(item.imageUrl).error(R.drawable.ic_loaderrorcomming).into(questionPic) }
        questionPic.setOnClickListener {
            if (mIsChoiceMode) {
                putOrRemoveChoiceItem(holder.bindingAdapterPosition, item)
            } else {
                //在线上才跳题
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnClickListener
                }
                // Unlike text rows, this passes the bean's own questionId and imageUrl.
                onItemClick?.invoke(item.questionId,item.note,item.imageUrl)
            }
        }
        setQuestionOtherInfo(holder, item)
    }

    private fun setQuestionOtherInfo(holder: BaseViewHolder, parentQuestionBean: WrongQuestionItemBean) {
        val masteryView = holder.getView<MasteryLevelLayout>(R.id.mastery_level_layout)
        masteryView.setMasteryLevel(parentQuestionBean.knowLevel)
        // A null createDate is formatted as time 0 in the device's time zone.
        val time = parentQuestionBean.createDate ?: 0L

        // A new formatter with the default locale is made on each bind.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm")
        holder.setText(
            R.id.tv_mistake_time, sdf.format(Date(time))
        )
        var source = parentQuestionBean.questionSource
        // "7a0" and "7a1" swap the raw source for a display label and make the mastery view
        // INVISIBLE, which keeps its space; any other source is shown as is with the mastery view
        // visible.
        if(TextUtils.equals(source,"7a0")){
            masteryView.visibility = View.INVISIBLE
            source = "线下拍照"
        }else if(TextUtils.equals(source,"7a1")){
            masteryView.visibility = View.INVISIBLE
            source = "云作业"
        }else{
            masteryView.visibility = View.VISIBLE
        }
        holder.setText(
            R.id.tv_mistake_from,
            source
        )

        val ivChoiceChecked =
            holder.getView<AppCompatImageView>(R.id.btn_radio_button)
        //处理当前item的多选图标状态
        ivChoiceChecked.isSelected = mChoiceItemList.contains(parentQuestionBean)
        // The check icon shows only in choice mode; its selected state comes from mChoiceItemList.
        ivChoiceChecked.visibility = if(mIsChoiceMode) View.VISIBLE else View.GONE

    }


    /**
     * 清空多选列表
     */
    fun clearChoiceItemList() {
        // Rebinding every row clears each check icon.
        mChoiceItemList.clear()
        mChoiceNumChange?.invoke(false, mChoiceItemList.size)
        notifyDataSetChanged()
    }

    /**
     * 全选
     */
    fun onChoiceAll() {
        // Selection is rebuilt from scratch; every row that is a WrongQuestionItemBean is added
        // and statistics rows are skipped.
        mChoiceItemList.clear()
        val dataList = data
        if (!dataList.isNullOrEmpty()) {
            dataList.forEach {
                if (it is WrongQuestionItemBean) {
                    mChoiceItemList.add(it)
                }
            }
        }
        mChoiceNumChange?.invoke(true,mChoiceItemList.size)
        notifyDataSetChanged()
    }

    /**
     * 添加/移除 多选列表中的题型数据
     * @param position Int
     * @param item WrongQuestionItemBean
     */
    private fun putOrRemoveChoiceItem(position: Int, item: WrongQuestionItemBean) {
        HLog.d(TAG, "putOrRemoveChoiceItem: position=$position, item=${data.indexOf(item)}")
        // Toggles the bean, rebinds only that row, then reports the new select-all state and
        // count.
        if(mChoiceItemList.contains(item)){
            mChoiceItemList.remove(item)
        }else{
            mChoiceItemList.add(item)
        }
        notifyItemChanged(position)
        //是否全选
        mChoiceNumChange?.invoke(isSelectAll(),mChoiceItemList.size)
    }

    /**
     * 设置复选模式，此处同时会清除掉已选择的项目，如有必要请自行备份
     * @param isChoiceMode Boolean
     */
    fun setChoiceMode(isChoiceMode: Boolean) {
        // The mode is set before clearChoiceItemList, so the full rebind it triggers draws icons
        // for the new mode.
        mIsChoiceMode = isChoiceMode
        clearChoiceItemList()
    }

    fun setShowHint(isShowHint :Boolean){
        showHint = isShowHint
        notifyDataSetChanged()
    }

    /**
     * 判断是否已全选
     * @return Boolean
     */
    fun isSelectAll(): Boolean {
        // True only when the selected question rows equal all question rows. Title and statistics
        // rows are not counted.
        return mChoiceItemList.size > 0 &&
            mChoiceItemList.count { it.itemType == CONTENT } == data.count { it.itemType == CONTENT }
    }

    /**
     * 批量删除选中的item
     */
    fun deleteChoiceItemList(){
        // Each remove takes the bean out of the adapter data and notifies that row; the selection
        // is then emptied without calling mChoiceNumChange.
        for(item in mChoiceItemList){
            this.remove(item)
        }
        mChoiceItemList.clear()
    }

    /**
     * 返回正在显示的 questionId-imageUrl 列表
     */
    fun getQuestionIdsAndImage():List<String>{

        // Each string joins questionId and imageUrl with "-", for example "q1" and "a.png" give
        // "q1-a.png"; the cast needs every CONTENT row to be a WrongQuestionItemBean.
        return data.filter { it.itemType == CONTENT }
            .map {
               val item = it as WrongQuestionItemBean
                "${item.questionId}-${item.imageUrl}"
            }
    }
}
