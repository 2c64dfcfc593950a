/*
 * Shows a list of FlexItem chips in a wrapping, stretched RecyclerView and, in the selection
 * modes, lets the user confirm or cancel a choice. initView builds the layout manager and the
 * adapter. initListener forwards child clicks to onChildViewClick. update fills the adapter and
 * sets up the title, hint and buttons. flexAdapter stays null until initView runs, and every
 * adapter access uses ?., so calls made before then do nothing.
 */
package com.xh.mistakenotebook.offline.flex

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.xh.android.base.BaseFrameLayout
import com.xh.android.utils.ToastUtils
import com.xh.common.ext.gone
import com.xh.mistakenotebook.R
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.visible

class FlexLayoutView(context: Context, attrs: AttributeSet?) : BaseFrameLayout(context, attrs) {

    /**
     * Null until initView assigns it.
     */
    private var flexAdapter: FlexLayoutAdapter? = null
    /**
     * Each view is looked up on first access, so rootView must already hold the inflated
     * view_flex_layout.
     */
    private val clList: ConstraintLayout by lazy { rootView.findViewById(R.id.cl_list) }
    private val tvHint: TextView by lazy { rootView.findViewById(R.id.tvHint) }
    private val tvNotFit: TextView by lazy { rootView.findViewById(R.id.tvNotFit) }
    val tvFit: TextView by lazy { rootView.findViewById(R.id.tvFit) }
    private val vSpace: View by lazy { rootView.findViewById(R.id.v_space) }
    override fun initView() {
        super.initView()
        //初始化平铺布局
        val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
            //方向 主轴为水平方向，起点在左端
            flexDirection = FlexDirection.ROW
            //可换行
            flexWrap = FlexWrap.WRAP
            //各个元素拉伸对齐
            alignItems = AlignItems.STRETCH
            // 默认就是stretch
        }
        rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = flexboxLayoutManager
        }
        // Tells RecyclerView that adapter changes do not change its own size.
        rootView.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        flexAdapter = FlexLayoutAdapter(context)
        rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = flexAdapter
        }
    }


    override fun initListener() {
        super.initListener()
        //添加了子view点击事件

        flexAdapter?.setOnItemChildViewClickListener { view, position, type, _ ->
            onChildViewClick(view, type, flexAdapter?.getItem(position))
        }
    }

    override fun layoutId(): Int {
        return R.layout.view_flex_layout
    }

    /**
     * @param selectMode 0标签 1 模糊知识点 2精准知识点
     */
    fun update(
        flexItems: List<FlexItem>,
        title: String = "标        签：",
        type: Int = 0,
        selectMode: Int = 0,
        onSelect: ((List<FlexItem>?) -> Unit)? = null
    ) {
        rootView.findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        flexAdapter?.type = type
        // These labels and the hidden hint are applied before the when below, so type 2 with
        // selectMode 2 ends with tvHint visible again.
        if (type == 2) {
            //编辑题目或者试卷
            tvFit.text = "保存"
            tvNotFit.text = "取消"
            tvHint.gone()
        }
        // The mode is chosen by selectMode: 1 shows the frame and both buttons, 2 also shows the
        // hint, and any other value, such as 0, hides them and clears the background.
        when (selectMode) {
            1 -> {
                //模糊知识点
                clList.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_round_8_color_d9d9d9)
                vSpace.visible()
                tvNotFit.visible()
                tvFit.visible()
                flexAdapter?.selectMode = 1
            }
            2 -> {
                //精准知识点
                clList.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_round_8_color_d9d9d9)
                tvHint.visible()
                tvNotFit.visible()
                tvFit.visible()
                vSpace.visible()
                flexAdapter?.selectMode = 2
            }
            else -> {
                //列表模式
                clList.background = null
                vSpace.gone()
                tvHint.gone()
                tvNotFit.gone()
                tvFit.gone()
                flexAdapter?.selectMode = 0
            }
        }
        // The list is replaced whole and fully redrawn.
        flexAdapter?.list = flexItems
        flexAdapter?.notifyDataSetChanged()
        // The handler captures this call's type and onSelect, so the most recent update decides
        // what confirming does.
        tvFit.onClick {
            val selectedItems = flexAdapter?.list?.filter { it.isSelect }
            // An empty selection never reaches onSelect; only type 1 shows a toast, and the other
            // types ignore the tap silently.
            if (selectedItems.isNullOrEmpty()) {
                if (type == 1) {
                    ToastUtils.showShort("请选择知识点")
                }
                return@onClick
            }
            onSelect?.invoke(selectedItems)
        }
        tvNotFit.onClick {
            // Passing null marks a cancel, which callers can tell apart from a confirmed non-empty
            // list.
            onSelect?.invoke(null)
        }
    }

}
