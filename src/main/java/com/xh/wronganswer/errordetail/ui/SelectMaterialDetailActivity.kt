/*
 * Lets the user page through a list of error-detail items and pick a subset, with a horizontal
 * thumbnail strip for the picked ones. The intent supplies the full list, the starting page and
 * the indices of items already picked, and those indices seed the selected list. Pager swipes,
 * thumbnail taps and select toggles all end in selectImageListChanged, which refreshes the badge,
 * the bottom bar and the thumbnail adapter, and broadcasts the selected list. The page callback is
 * registered in initView and unregistered in onDestroy.
 */
package com.xh.wronganswer.errordetail.ui

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.errordetail.adapter.SelectMaterialThumbAdapter
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswermodule.R

import com.xh.wronganswer.errordetail.adapter.SelectMaterialDetailAdapter

class SelectMaterialDetailActivity: BaseStatusActivity(), View.OnClickListener {

    /**
     * Sets the selection cap (10 instead of 9) and what the next buttons do.
     */
    private var mIsPrepareLesson:Boolean = false
    private var mErrorDetailBeanList: ArrayList<ErrorDetailBean>? = null
    /**
     * Order matters: an item's index plus one is the number shown on its badge.
     */
    private var mSelectedImageList: ArrayList<ErrorDetailBean>? = null
    private var mViewPager: ViewPager2? = null
    private var mDetailAdapter: SelectMaterialDetailAdapter? = null
    private var mClTopContentLayout: ConstraintLayout? = null
    private var mBtnClose: AppCompatTextView? = null
    private var mClSelectClickArea: ConstraintLayout? = null
    private var mTvTagIsSelect: AppCompatTextView? = null
    private var mClBottomContentLayout: ConstraintLayout? = null
    private var mRecyclerViewThumb: RecyclerView? = null
    private var mThumbAdapter: SelectMaterialThumbAdapter? = null
    private var mBtnNext: AppCompatTextView? = null
    private var mClBottomContentLayoutEmpty: ConstraintLayout? = null
    private var mBtnNextEmpty: AppCompatTextView? = null
    private var mTopAndBottomLayoutIsHide:Boolean = false
    /**
     * Held in a field so onDestroy can unregister the same instance that was registered.
     */
    private var mDetailOnPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_material_detail
    }

    override fun initView() {
        mIsPrepareLesson = intent?.getBooleanExtra("isPrepareLesson", false) ?: false
        var previewPosition = 0
        intent?.let {
            previewPosition = it.getIntExtra("preview_position", 0)
            mErrorDetailBeanList = it.getParcelableArrayListExtra<ErrorDetailBean>("error_detail_bean_list")
            val selectMaterialPositionList = it.getIntegerArrayListExtra("select_material_position_list")
            // Only created when the intent is non-null, and it starts empty when no position list
            // was passed.
            mSelectedImageList = arrayListOf()
            // Each position must be a valid index into the bean list. For example, positions [2,
            // 0] give a selected list of item 2 then item 0, so they get badges "1" and "2".
            selectMaterialPositionList?.forEach {position ->
                val errorDetailBean = mErrorDetailBeanList!![position]
                mSelectedImageList!!.add(errorDetailBean)
            }
        }
        StatusBarUtil.setMarginWithStatusBarView(findViewById<View>(R.id.tv_title))
        mViewPager = findViewById(R.id.view_pager)
        mClTopContentLayout = findViewById(R.id.cl_top_content_layout)
        mBtnClose = findViewById(R.id.btn_close)
        mClSelectClickArea = findViewById(R.id.fl_select_click_area)
        mTvTagIsSelect = findViewById(R.id.tv_tag_is_select)
        mClBottomContentLayout = findViewById(R.id.cl_bottom_content_layout)
        mRecyclerViewThumb = findViewById(R.id.recycler_view_thumb)
        mBtnNext = findViewById(R.id.btn_next)
        mClBottomContentLayoutEmpty = findViewById(R.id.cl_bottom_content_layout_empty)
        mBtnNextEmpty = findViewById(R.id.btn_next_empty)

        mDetailAdapter = SelectMaterialDetailAdapter(mErrorDetailBeanList)
        mViewPager!!.apply {
            adapter = mDetailAdapter
        }
        mDetailOnPageChangeCallback = object: ViewPager2.OnPageChangeCallback() {
            // Runs on every page change, whether it comes from a swipe or from setCurrentItem, so
            // the select tag always reflects the visible page.
            override fun onPageSelected(position: Int) {
                mRecyclerViewThumb?.scrollToPosition(position)
                selectImageListChanged(position)
            }
        }
        mViewPager!!.registerOnPageChangeCallback(mDetailOnPageChangeCallback!!)
        mBtnClose!!.setOnClickListener(this)
        mClSelectClickArea!!.setOnClickListener(this)
        mBtnNext!!.setOnClickListener(this)
        mBtnNextEmpty!!.setOnClickListener(this)

        mThumbAdapter = SelectMaterialThumbAdapter(mSelectedImageList)
        mRecyclerViewThumb!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerViewThumb!!.adapter = mThumbAdapter
        // Maps the tapped thumbnail back to its index in the full list with indexOf, which relies
        // on equals, then jumps the pager there without animation. If the full list is null, the
        // index stays 0.
        mThumbAdapter!!.setOnItemClickListener { _, _, position ->
            var currPosition = 0
            val removeErrorDetailBean = mThumbAdapter!!.getItem(position)
            mErrorDetailBeanList?.let {
                currPosition = it.indexOf(removeErrorDetailBean)
            }
            mViewPager?.setCurrentItem(currPosition, false)
            // Called directly because ViewPager2 does not report a page selection when the target
            // is already the current item.
            selectImageListChanged(currPosition)
        }

        // Shows the requested starting page and sets the initial select state.
        mViewPager?.setCurrentItem(previewPosition, false)
        selectImageListChanged(previewPosition)
    }

    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped, but they are still reported to the click tracker.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        when(v?.id) {
            R.id.btn_close -> {
                finish()
            }
            R.id.fl_select_click_area -> {
                // The new state is the inverse of the view's current selected flag.
                val isSelected = v.isSelected.not()
                if (isSelected) {
                    val maxImageSize = if (mIsPrepareLesson) 10 else 9
                    // In normal mode, when 9 items are already chosen, a tenth tap shows the toast
                    // and leaves the view unselected.
                    if(mSelectedImageList!!.size == maxImageSize) {
                        ToastUtils.showShort("最多可选${maxImageSize}张图片")

                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    v.isSelected = isSelected
                    // Appending keeps badge numbers in selection order. Removing an item shifts
                    // the numbers of every later pick down by one.
                    mSelectedImageList!!.add(mDetailAdapter!!.getItem(mViewPager!!.currentItem))
                    selectImageListChanged(mViewPager!!.currentItem)
                }else {
                    v.isSelected = isSelected
                    mSelectedImageList!!.remove(mDetailAdapter!!.getItem(mViewPager!!.currentItem))
                    selectImageListChanged(mViewPager!!.currentItem)
                }
            }
            // Both buttons share one handler; the empty variant sits in the bar shown when nothing
            // is selected.
            R.id.btn_next, R.id.btn_next_empty -> {
                if(mIsPrepareLesson) {
                    startActivity(Intent(this, PreviewLiveMaterialActivity::class.java))
                }else {
                    showToast("多图合成pdf，带着选好的素材跳转到录课宝，进行录制微课")
                }
            }
        }
        // Early returns above report the click themselves, so every path is tracked exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Syncs the UI to the item at currPosition. For example, with selected [A, C] and C on screen,
     * the tag is selected and reads "2".
     */
    private fun selectImageListChanged(currPosition: Int) {
        var errorDetailBean = mDetailAdapter!!.getItem(currPosition)
        if (mSelectedImageList!!.contains(errorDetailBean)) {
            mClSelectClickArea?.isSelected = true
            mTvTagIsSelect?.isSelected = true
            mTvTagIsSelect?.text = "${mSelectedImageList!!.indexOf(errorDetailBean) + 1}"
        }else {
            mClSelectClickArea?.isSelected = false
            mTvTagIsSelect?.isSelected = false
            mTvTagIsSelect?.text = ""
        }

        // Only one of the two bottom bars is visible: the empty variant when no item is picked,
        // otherwise the thumbnail bar.
        if (mSelectedImageList!!.isEmpty()) {
            mClBottomContentLayoutEmpty?.visibility = View.VISIBLE
            mClBottomContentLayout?.visibility = View.GONE
        }else {
            mClBottomContentLayoutEmpty?.visibility = View.GONE
            mClBottomContentLayout?.visibility = View.VISIBLE
        }

        // Hands the adapter the current item and rebinds every row.
        mThumbAdapter?.mCurrNoTagTopicInfoRe = errorDetailBean
        mThumbAdapter?.notifyDataSetChanged()
        // Broadcasts the whole selected list on each call, including plain page swipes where
        // nothing changed.
        ContextMessage.sendMsg("select_or_unselect_material", mSelectedImageList)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The non-null assertion assumes initView has run and created the callback.
        mViewPager?.unregisterOnPageChangeCallback(mDetailOnPageChangeCallback!!)
    }
}
