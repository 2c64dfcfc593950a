/*
 * Shows one question for redoing, either as a single question view or as a stem with a pager of
 * sub-questions. showQuestion takes a list whose first entry is the stem; if more entries follow,
 * it inflates the scrolling stub, shows the complex stem view and gives the rest to a
 * SonQuestionPagerAdapter. The pager's page index drives the "n/total" title and the previous and
 * next arrows. Text size and image scale come from the cached size type, both on first show and in
 * changeQuestionSize. When a handwriting toolbar has been set through setPaintsView, its pen
 * settings are copied into the active question view, and into the adapter whenever they change.
 */
package com.xh.mistakenotebook.redoquestion.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.xh.android.base.BaseFrameLayout
import com.xh.android.utils.ToastUtils
import com.xh.android.view.FontTextView
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.utils.JavaUtils
import com.xh.common.utils.QuestionUtils
import com.xh.common.widget.QuestionDialog
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.redoquestion.adapter.SonQuestionPagerAdapter
import com.xh.mistakenotebook.redoquestion.utils.DoQuestionUtils
import com.xh.questiontype.QTHWHelper
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.widget.ScrollHeaderLayout
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHScreenUtil
import com.zhitongyunle.xh_handwriting.HandWritingView

class DoQuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet):
    BaseFrameLayout(context, attrs) {
    /**
     * Must be set through setPaintsView before showQuestion. Otherwise no pen config is applied
     * and the sub-question adapter is built with null.
     */
    private var curPaintsView: HandWritingToolView? = null
    val qtQuestionView: QTQuestionView by lazy{
        rootView.findViewById(R.id.qtQuestionView)
    }

    val qtQuestionViewForComplex: QTQuestionView by lazy {
        rootView.findViewById(R.id.qtQuestionViewForComplex)
    }

    /**
     * True when showQuestion got more than one question. It decides which of the two question
     * views usingQtQuestionView resolves to.
     */
    private var isComplexQuestion = false
    /**
     * Replaced on each complex showQuestion. showQuestion does not clear it when a single question
     * is shown afterwards.
     */
    private var sonQuestionPagerAdapter: SonQuestionPagerAdapter? = null

    /**
     * Looked up again on every access, unlike the two lazy properties above, which keep the first
     * view they find.
     */
    private val usingQtQuestionView: QTQuestionView
        get() = rootView.findViewById(if (isComplexQuestion) R.id.qtQuestionViewForComplex else R.id.qtQuestionView)

    override fun layoutId() = R.layout.view_do_question

    fun setPaintsView(paintsView: HandWritingToolView){
        curPaintsView = paintsView
    }

    override fun initListener() {
        super.initListener()
        // Next moves the pager one page forward and previous moves it one page back, both through
        // setViewPageCurrentItem.
        rootView.findViewById<TextView>(R.id.ivNext).setOnClickListener {
            setViewPageCurrentItem(1)
        }
        rootView.findViewById<TextView>(R.id.ivLast).setOnClickListener {
            setViewPageCurrentItem(-1)
        }
    }

    /**
     * 控制复合题子题view是否可以左右滑动view是否可见
     */
    private fun setViewPageCurrentItem(distance: Int) {
        // Moves the pager by distance and then refreshes the arrows. Passing 0 only refreshes
        // them. Back is disabled on the first page, and next is disabled when the current item
        // equals the adapter's page count minus one.
        rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem = rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem + distance
        // ViewPager clamps the target to the valid page range, so pressing next on the last page
        // leaves the index where it was.
        val currentItem = rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem
        // With no adapter the count is taken as 0, so the bound is -1 and the first branch always
        // matches. Every branch only sets VISIBLE, so the enabled flags below are what mark the
        // ends.
        if (currentItem >= (rootView.findViewById<ViewPager>(R.id.questionViewPager).adapter?.count ?: 0) - 1) {
            rootView.findViewById<TextView>(R.id.ivLast).visibility = VISIBLE
        } else if (rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem <= 0) {
            rootView.findViewById<TextView>(R.id.ivNext).visibility = VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.ivLast).visibility = VISIBLE
            rootView.findViewById<TextView>(R.id.ivNext).visibility = VISIBLE
        }
        // Example with 3 sub-questions: on page 0 previous is disabled and next is enabled. On
        // page 2, next is disabled because 2 equals 3 - 1. With only 1 sub-question, both arrows
        // are disabled.
        rootView.findViewById<TextView>(R.id.ivLast).isEnabled = rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem != 0
        rootView.findViewById<TextView>(R.id.ivNext).isEnabled = rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem != (rootView.findViewById<ViewPager>(R.id.questionViewPager).adapter?.count ?: 0) - 1
    }

    fun setQuestion() {
        usingQtQuestionView.question
        if (isComplexQuestion&&sonQuestionPagerAdapter!= null) sonQuestionPagerAdapter?.getQuestion()
    }

    /**
     * The list must not be empty, because index 0 is read without a check. Example: 4 questions
     * give a stem and 3 sub-questions and take the complex path; 1 question takes the normal path.
     */
    fun showQuestion(qtQuestions: List<QTQuestion>, isAnalysisMode: Boolean?= false) {
        val mainQuestion = qtQuestions[0]
        //第一道为主题干，其余为子题
        val curQtSonQuestions = ArrayList<QTQuestion>()
        for (i in 1 until qtQuestions.size) {
            curQtSonQuestions.add(qtQuestions[i])
        }
        // Sizes are set on every question, stem and sub-questions alike, before any of them is
        // handed to a view.
        setQTQuestionSize(qtQuestions)
        isComplexQuestion = curQtSonQuestions.isNotEmpty()
        val flQuestion = rootView.findViewById<ViewGroup>(R.id.fl_question)
        // The tag holds the stub inflated by the previous call, so a repeated showQuestion removes
        // it before adding a fresh one.
        if (flQuestion.tag != null) {
            flQuestion.removeView(flQuestion.tag as View)
        }
        if (!isComplexQuestion) {
            val stubQtQuestion = LayoutInflater.from(context).inflate(R.layout.stub_qtquestion, flQuestion, false)
            // Inserted at index 0, so the stub sits beneath the container's other children.
            flQuestion.addView(stubQtQuestion, 0)
            flQuestion.tag = stubQtQuestion
            showQuestionForNormal(mainQuestion)
        } else {
            val stubQtQuestion = LayoutInflater.from(context).inflate(R.layout.stub_scroll_qtquestion, flQuestion, false)
            flQuestion.addView(stubQtQuestion, 0)
            flQuestion.tag = stubQtQuestion
            showQuestionForComplex(mainQuestion, curQtSonQuestions)
        }
        // Only an explicit true skips pen setup; both null and false apply it.
        if (isAnalysisMode != true){
            curPaintsView?.let {
                // The current toolbar config is applied once right away. The registered observer
                // then reapplies each later change to the active question view and to the
                // sub-question adapter.
                setHandWringViewConfig(it.getHandWritingConfig())
                it.registerToolConfigChangeObserver {config->
                    setHandWringViewConfig(config)
                    //子题作答重置画笔配置
                    sonQuestionPagerAdapter?.setHandWritingToolMoreConfig(config)
                }
            }
        }
    }

    private fun setHandWringViewConfig(config: HandWritingToolMoreConfig?) {
        //按手写工具栏配置设置题目画笔
        val qtQuestionView = usingQtQuestionView
        val hwConfig = QTHWHelper.HWConfig()
        // A non-null graphics type wins; otherwise the line type is used.
        hwConfig.drawType = if (config?.drawGraphicsType == null) config?.drawLineType else config.drawGraphicsType
        // When config is null, pen colour and size fall back to -1, and actionType falls back to
        // 0.
        hwConfig.penColor = config?.penColorRes?:-1
        hwConfig.geometryPaintColor = config?.penColorRes?:-1//几何图画笔颜色
        hwConfig.paintSizeThreshold = config?.penSize ?:-1f
        // Only tool index 1 maps to action type 1; every other index, including null, maps to 0.
        hwConfig.actionType = if (config?.selectToolIndex==1) 1 else 0
        qtQuestionView.hwConfig = hwConfig
    }

    //设置文字大小和图片缩放比例
    private fun setQTQuestionSize(qtQuestions: List<QTQuestion>) {
        // The cached size type is used here, as in changeQuestionSize.
        val sizes = QuestionUtils.getTextAndImgSizeByType(context, MmkvUtils.getCachedQuestionViewTextSizeType())
        // sizes[0] is the text size, truncated to Int, and sizes[1] is the image scale.
        for (question in qtQuestions) {
            question.textSize = sizes[0].toInt()
            question.imgScale = sizes[1]
        }
    }

    /**
     * Reveals the plain question view and hides the complex stem, pager title and pager.
     */
    private fun showQuestionForNormal(qtQuestion: QTQuestion) {
        if (qtQuestionView.visibility != VISIBLE) {
            qtQuestionView.visibility = VISIBLE
        }
        showQuestionIml(usingQtQuestionView, qtQuestion)
        val complexVisibility = rootView.findViewById<FrameLayout>(R.id.qtQuestionLayoutForComplex).visibility
        complexVisible(false)
        if (rootView.findViewById<RelativeLayout>(R.id.viewPagerTitleLayout).visibility == VISIBLE) {
            rootView.findViewById<RelativeLayout>(R.id.viewPagerTitleLayout).visibility = GONE
        }
        if (rootView.findViewById<ViewPager>(R.id.questionViewPager).visibility == VISIBLE) {
            rootView.findViewById<ViewPager>(R.id.questionViewPager).visibility = GONE
        }
        // The scroll header container takes a fifth of the screen height here and a sixth in
        // complex mode. On a 1920 px screen that is 384 px versus 320 px.
        setScrollLayoutHeight(XHScreenUtil.getScreenHeight() / 5)
    }

    //控制复合题是否可见
    private fun complexVisible(visible: Boolean) {
        rootView.findViewById<FrameLayout>(R.id.qtQuestionLayoutForComplex).visibility = if(visible)VISIBLE else GONE
        qtQuestionViewForComplex.visibility = if (visible)VISIBLE else GONE
        rootView.findViewById<ScrollHeaderLayout>(R.id.scrollHeaderLayout).visibility = if(visible)VISIBLE else GONE
    }

    /**
     * Hides the plain view and shows the stem in the complex view, above a pager of sub-questions.
     */
    private fun showQuestionForComplex(qtQuestion: QTQuestion, curQtSonQuestions: List<QTQuestion>) {
        if (qtQuestionView.visibility == VISIBLE) {
            qtQuestionView.visibility = GONE
        }
        val HasComplexVisible = rootView.findViewById<FrameLayout>(R.id.qtQuestionLayoutForComplex).visibility
        complexVisible(true)
        if (rootView.findViewById<RelativeLayout>(R.id.viewPagerTitleLayout).visibility != VISIBLE) {
            rootView.findViewById<RelativeLayout>(R.id.viewPagerTitleLayout).visibility = VISIBLE
        }
        // 初始化主题干
        showQuestionIml(usingQtQuestionView, qtQuestion)
        // 初始化子题
        if (rootView.findViewById<ViewPager>(R.id.questionViewPager).visibility != VISIBLE) {
            rootView.findViewById<ViewPager>(R.id.questionViewPager).visibility = VISIBLE
        }

        sonQuestionPagerAdapter = SonQuestionPagerAdapter(curQtSonQuestions, curPaintsView)
        // The adapter must be attached before setViewPageCurrentItem(0) runs, because the arrow
        // state reads the adapter's count.
        rootView.findViewById<ViewPager>(R.id.questionViewPager).adapter = sonQuestionPagerAdapter
        rootView.findViewById<ViewPager>(R.id.questionViewPager).currentItem = 0
        val count = curQtSonQuestions.size
        // With the limit equal to the page count, ViewPager keeps every sub-question page alive
        // instead of destroying pages that are far from the current one.
        rootView.findViewById<ViewPager>(R.id.questionViewPager).offscreenPageLimit = count
        setTitleTextForComplex(0, curQtSonQuestions)
        setViewPageCurrentItem(0)
        // Listeners are cleared first so that repeated showQuestion calls do not stack page
        // listeners that point at old sub-question lists.
        rootView.findViewById<ViewPager>(R.id.questionViewPager).clearOnPageChangeListeners()
        rootView.findViewById<ViewPager>(R.id.questionViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // On each page change, the keyboard is hidden, the title is updated, and the
                // arrows are refreshed without moving the pager.
                override fun onPageSelected(position: Int) {
                    if (context is Activity) {
                        JavaUtils.hideKeyBoard((context as Activity))
                    }
                    setTitleTextForComplex(position, curQtSonQuestions)
                    setViewPageCurrentItem(0)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        setScrollLayoutHeight(XHScreenUtil.getScreenHeight() / 6)
    }

    fun setTitleTextForComplex(position: Int, curQtSonQuestions: List<QTQuestion>) {
        // position is zero-based and must be a valid index into the list. Example: position 1 of 5
        // shows "2/5".
        rootView.findViewById<FontTextView>(R.id.tvIndex).setText((position + 1).toString() + "/" + curQtSonQuestions.size)
        //如果是多选，在viewPage顶部显示
        if (DoQuestionUtils.isMultiChoice(curQtSonQuestions[position])) {
            rootView.findViewById<FontTextView>(R.id.tvIndex).text =
                findViewById<FontTextView>(R.id.tvIndex).text.toString() + "（多选）"
        }
    }

    private fun showQuestionIml(view: QTQuestionView, qtQuestion: QTQuestion) {
        // When the view is detached, geometry listeners are cleared on the view and on its direct
        // HandWritingView children. Only direct children are checked.
        view?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                val group = v as ViewGroup
                val childCount = group.childCount
                for (i in 0 until childCount) {
                    val child = group.getChildAt(i)
                    if (child is HandWritingView) {
                        child.setGeometryViewListener(null)
                    }
                }
                view.setGeometryViewListener(null)
            }
        })

        view?.setQuestion(qtQuestion)
        // The proofread image is hidden only when isNotNeedProofread returns false for the
        // question's system type.
        if (!DoQuestionUtils.isNotNeedProofread(qtQuestion.qtQuestionEntity.questionContent.questionSystemType)) {
            DoQuestionUtils.hideProofreadImage((view as ViewGroup?)!!)
        }
        if (view?.visibility != VISIBLE) {
            view?.visibility = VISIBLE
        }
        //图片放大事件
        view?.setStemImgListener { s ->
            QuestionDialog.showPhotoViewCustomCenterDialog(view.context, s)
        }
        //几何图形事件
        view?.setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
            override fun onSaveGeometry(geometryView: HandWritingView) {}
            override fun onCancelGeometry(geometryView: HandWritingView) {}
        })
        //听力播放事件
        view?.setQTListeningClickListener(object : QTQuestionView.IQTListeningClickListener {
            // An empty listening URL shows a toast and stops. Otherwise the URL is passed on
            // through onChildViewClick.
            override fun play() {
                val url = qtQuestion.qtQuestionEntity.questionContent.fileListeningUrl
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast("听力文件地址为空")
                    return
                }
                onChildViewClick(view, 4, url)
            }

            // Pause goes through the same path as play.
            override fun pause() {
                play()
            }
        })
        //点击译文按钮事件
        view?.setClickTranslateListener { }

        // The bottom limit is reset only in landscape and only for views of the
        // QTQuestionViewLimitBottomView type.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (view is QTQuestionViewLimitBottomView) {
                view.setLimitBottom(DensityUtil.dp2px(0f))
            }
        }
    }

    //设置滚动头布局父容器的高度
    private fun setScrollLayoutHeight(height: Int) {
        // The height is set on the header's parent, which must be a ViewGroup. Assigning
        // layoutParams again makes the view request a new layout with the new height.
        val root = rootView.findViewById<ScrollHeaderLayout>(R.id.scrollHeaderLayout).parent as ViewGroup
        val layoutParams = root.layoutParams
        layoutParams.height = height
        root.layoutParams = layoutParams
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (qtQuestionView != null) {
            // Both lazy views are released here. Reading a lazy property that was not touched yet
            // performs its lookup first.
            qtQuestionView.release()
        }
        if (qtQuestionViewForComplex != null) qtQuestionViewForComplex.release()
    }

    //获取缓存的题目显示大小信息
    fun changeQuestionSize() {
        // Any exception in the resize is caught and printed, so a failed resize leaves the
        // question as it was.
        try {
            val textSizeType = MmkvUtils.getCachedQuestionViewTextSizeType()
            val sizes = QuestionUtils.getTextAndImgSizeByType(context, textSizeType)
            //重新设置size
            if (qtQuestionView != null && qtQuestionView.question != null) {
                val question = qtQuestionView.question
                question.textSize = sizes[0].toInt()
                question.imgScale = sizes[1]
                // The same question object is edited in place and passed back to setQuestion, so
                // the view redraws with the new sizes.
                qtQuestionView.setQuestion(question)
            } else if (qtQuestionViewForComplex.question != null && sonQuestionPagerAdapter != null) {
                val question = qtQuestionViewForComplex.question
                question.textSize = sizes[0].toInt()
                question.imgScale = sizes[1]
                qtQuestionViewForComplex.setQuestion(question)
                // A null list from the adapter throws here and ends in the catch below.
                // Sub-questions are resized in place, and reloadQuestions then rebuilds the pages.
                for (sonQuestion in sonQuestionPagerAdapter!!.getQuestion()!!) {
                    sonQuestion.textSize = sizes[0].toInt()
                    sonQuestion.imgScale = sizes[1]
                }
                sonQuestionPagerAdapter?.reloadQuestions()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
