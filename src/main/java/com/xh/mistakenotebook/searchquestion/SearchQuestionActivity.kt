/*
 * Shows the results of recognizing one photographed question and lets the user file one result
 * into a subject's mistake book. The image path comes from the launching intent and goes to the
 * view model for recognition, while a progress dialog stays up until results or an error arrive.
 * Results fill a ViewPager2 whose swiping is turned off, so a TabLayout tied to it by
 * TabLayoutMediator drives every page change. When the view model has an image URL, an extra
 * image-only item is added as the last page, and it is locked while imagePermission is false. The
 * add button and subject labels lead to collectionOperation, either directly or through
 * JoinSubjectDialog, and joinSuccess closes the screen.
 */
package com.xh.mistakenotebook.searchquestion

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.common.base.BaseVmActivity
import com.xh.common.bean.QuestionBean
import com.xh.common.ext.onNetCheckClick
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.common.utils.OnClickHelper
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.main.openCameraNoRotate
import com.xh.mistakenotebook.offline.adapter.SearchQuestionAdapter
import com.xh.mistakenotebook.searchquestion.bean.SearchBuryEvent
import com.xh.mistakenotebook.searchquestion.dialogfragment.JoinSubjectDialog
import com.xh.mistakenotebook.searchquestion.dialogfragment.RecognizingDialog
import com.xh.mistakenotebook.searchquestion.viewmodel.SearchQuestionViewModel
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.mistakenotebook.subjectmistake.weiget.ShowHintDialogFragment
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.statistic.DataCollectionUtil
import com.xh.xhcore.common.util.DensityUtil

class SearchQuestionActivity : BaseVmActivity<SearchQuestionViewModel>() {

    override fun getLayoutResId() = R.layout.activity_search_question

    /**
     * Index of the last tab that passed the image lock check. It is used to jump back when the
     * locked tab is picked, and it is reset to 0 whenever a non-empty result list arrives.
     */
    private var currentSelectedTabPosition = 0

    /**
     * These lazy lookups run on first access, so they need the content view to be set already; the
     * !! throws if the layout lacks the id.
     */
    val tabLayout by lazy {
        findViewById<TabLayout>(R.id.tab_layout)!!
    }
    val llTopic by lazy {
        findViewById<LinearLayout>(R.id.ll_topic)!!
    }
    val tvSearchOnePage by lazy {
        findViewById<TextView>(R.id.tv_search_one_page)!!
    }
    val btnAddBook by lazy {
        findViewById<TextView>(R.id.btn_add_book)!!
    }
    val tvRetake by lazy {
        findViewById<TextView>(R.id.tv_retake)!!
    }
    val flEmpty by lazy {
        findViewById<FrameLayout>(R.id.fl_empty)!!
    }
    val tvSubject by lazy {
        findViewById<TextView>(R.id.tv_subject)!!
    }
    val tvSubjectNotFound by lazy {
        findViewById<TextView>(R.id.tv_subject_not_found)!!
    }
    val tvClass by lazy {
        findViewById<TextView>(R.id.tv_class)!!
    }
    val rlSubjectNotFound by lazy {
        findViewById<RelativeLayout>(R.id.rl_subject_not_found)!!
    }
    val rlSubject by lazy {
        findViewById<RelativeLayout>(R.id.rl_subject)!!
    }
    val tvHint by lazy {
        findViewById<TextView>(R.id.tv_hint)!!
    }

    val tvHint2 by lazy {
        findViewById<TextView>(R.id.tv_hint2)!!
    }

    val viewPager2 by lazy {
        findViewById<ViewPager2>(R.id.viewpager2)
    }

    /**
     * Shown in initView and dismissed when tabSuccess or recognizeError fires, so a path that
     * emits neither leaves it on screen.
     */
    val dialog by lazy {
        RecognizingDialog()
    }

    val searchQuestionAdapter by lazy {
        SearchQuestionAdapter()
    }


    override fun initView() {
        super.initView()
        // Back press records a tracking event with topic_no -1 before closing.
        leftImage.onClick {
            DataCollectionUtil.setBury(22, "10418",
                GsonUtil.toJsonStr(
                    SearchBuryEvent(
                        topic_no = -1
                    )
                )
            )
            finish()
        }
        val pathList = intent.getStringArrayListExtra(PATH_LIST)
        // The first entry of PATH_LIST takes priority over PATH; an empty or missing list falls
        // back to PATH.
        val path = if (!pathList.isNullOrEmpty()) pathList.first() else intent.getStringExtra(PATH)
        // Throws if the intent carries neither extra.
        mViewModel.recognizeQuestion(path!!)
        dialog.show(supportFragmentManager)
        viewPager2.adapter = searchQuestionAdapter
        // With swiping off, pages change only through tab clicks, and those enforce the image
        // lock.
        viewPager2.isUserInputEnabled = false

        // Both calls fill flags read later by the listeners: imagePermission gates the image tab,
        // and allowPhoto gates adding an image item.
        mViewModel.getSubScribePermission()
        mViewModel.checkAllowPhoto()
    }

    override fun initListener() {
        super.initListener()


        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Locked case: the last tab, no image permission, and an item with a non-empty
                    // searchImageUrl. Example: three questions plus an image give four tabs, and
                    // position 3 is refused.
                    if (it.position == tabLayout.tabCount - 1 && !mViewModel.imagePermission && !TextUtils.isEmpty(searchQuestionAdapter.data.getOrNull(it.position)?.searchImageUrl)){
                        //防止锁住时候选中tab位置
                        val selected = tabLayout.getTabAt(currentSelectedTabPosition)
                        // Reselecting the previous tab fires onTabSelected again for that
                        // position, which passes the check and restores the state.
                        if (selected != null) {
                            selected.select()
                        }
                        ToastUtils.showShort("未开放图片错题权限，请联系晴川老师")
                        // Returning here keeps currentSelectedTabPosition and the subject views
                        // unchanged for the refused tab.
                        return
                    }
                    // The tag is position plus the view model's currentPos at the time the tab was
                    // bound.
                    if (tab.tag != null){
                        //记录点击位置
                        mViewModel.setPosQues(it.tag as Int)
                    }

                    currentSelectedTabPosition = tab.position
                    // isImgItem reads the item at mViewModel.currentPos, so these checks follow
                    // whatever setPosQues just stored.
                    if (!isImgItem()) {
                        tvSubject.text = mViewModel.getCurrentSubjectName()
                    }
                    tvClass.visibility = if (isImgItem()) View.GONE else View.VISIBLE
                    rlSubjectNotFound.visibility = View.GONE
                    rlSubject.visibility = if (isImgItem()) View.GONE else View.VISIBLE
                    //图片权限不一样，添加到错题本按钮颜色不一样
                    btnAddBook.background= if (isImgItem() && !mViewModel.allowPhoto) resources.getDrawable(R.drawable.shape_rec_round_grey,null) else resources.getDrawable(R.drawable.shape_rec_round_blue,null)

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The mediator rebuilds every tab when the adapter gets new data, and it numbers custom
        // tabs from 1.
        TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
            val tabView = setCustomView((position + 1).toString())
            tab.tag = position + mViewModel.currentPos
            tab.customView = tabView
            // A click on the custom view runs the same lock check before the tab is selected, so a
            // locked tab shows a toast and is never selected.
            tabView.setOnClickListener {
                if (position == tabLayout.tabCount - 1 && !mViewModel.imagePermission && !TextUtils.isEmpty(searchQuestionAdapter.data.getOrNull(position)?.searchImageUrl))
                {
                    ToastUtils.showShort("未开放图片错题权限，请联系晴川老师")
                    return@setOnClickListener
                }
                tab.select()
                viewPager2.setCurrentItem(position)
            }
        }.attach()


        // Closes this screen, records topic_no -2 and reopens the camera with a source label.
        // tvRetake does the same with a different label.
        tvSearchOnePage.onNetCheckClick {
            finish()
            DataCollectionUtil.setBury(22, "10418",
                GsonUtil.toJsonStr(
                    SearchBuryEvent(
                        topic_no = -2
                    )
                )
            )
            openCameraNoRotate("错题本2拍照搜题左下重新拍")
        }

        // Passes only the subject. The unknown-subject paths below also pass mViewModel.imageUrl.
        fun confirm(subject: SubjectDataBean) {
            mViewModel.collectionOperation(subject)
        }

        btnAddBook.onNetCheckClick {
            // Drops rapid repeat taps so the same question is not collected twice.
            if (OnClickHelper.isFastDoubleClick()) return@onNetCheckClick

            if (isImgItem() && !mViewModel.allowPhoto){
                ToastUtils.showShort("近期有违规拍照，已禁用图片错题")
                return@onNetCheckClick
            }
            // A subject found in mOtherSubject has no direct mapping here, so the user confirms
            // one in the dialog, with the current name preselected.
            if (FilterManger.mOtherSubject.any { it.name == mViewModel.getCurrentSubjectName() }) {

                JoinSubjectDialog(::confirm, mViewModel.getCurrentSubjectName()).show(supportFragmentManager)
            } else {
                // With no current subject name, the dialog is seeded with the first question's
                // subjectName, or null when the list is empty.
                if (TextUtils.isEmpty(mViewModel.getCurrentSubjectName())) {
                    JoinSubjectDialog({
                        mViewModel.collectionOperation(
                            it,
                            mViewModel.imageUrl
                        )
                    }, if (mViewModel.quesBeanList.size > 0) mViewModel.quesBeanList[0]?.subjectName else null, true).show(supportFragmentManager)
                } else {
                    // The subject id is looked up by name in mFilterSubject. Taking [0] throws if
                    // that list holds no such name.
                    mViewModel.collectionOperation(
                        SubjectDataBean(
                            FilterManger.mFilterSubject.filter { it.name == mViewModel.getCurrentSubjectName() }[0].subject,
                            mViewModel.getCurrentSubjectName(),
                            0L,
                            0L,
                            0L,
                            0,
                            true
                        )
                    )
                }
            }
        }

        tvRetake.onNetCheckClick {
            finish()
            DataCollectionUtil.setBury(22, "10418",
                GsonUtil.toJsonStr(
                    SearchBuryEvent(
                        topic_no = -2
                    )
                )
            )
            openCameraNoRotate("错题本2拍照搜题结果页重新拍")
        }

        // The same allowPhoto lock as the add button applies before the user may change the
        // subject.
        tvSubject.onNetCheckClick {
            if (isImgItem() && !mViewModel.allowPhoto){
                ToastUtils.showShort("近期有违规拍照，已禁用图片错题")
                return@onNetCheckClick
            }
            JoinSubjectDialog(::confirm, mViewModel.getCurrentSubjectName()).show(supportFragmentManager)
        }

        tvSubjectNotFound.onNetCheckClick {
            JoinSubjectDialog({ mViewModel.collectionOperation(it, mViewModel.imageUrl) }, mViewModel.getCurrentSubjectName(), true).show(supportFragmentManager)
        }

        // Zero from tabSuccess means no questions were found. In that case the image alone becomes
        // a single page when permission and a URL exist; otherwise the empty state is shown.
        mViewModel.tabSuccess.observe(this) {
            dialog.dismiss()
            llTopic.visibility = View.VISIBLE
            if (it == 0) {
                if (mViewModel.imagePermission && mViewModel.imageUrl != null)
                {
                    // Builds a new list from the current data rather than changing the adapter's
                    // list, so setNewInstance gets a fresh list.
                    searchQuestionAdapter.setNewInstance(searchQuestionAdapter.data.toMutableList()
                        .apply { add(QuestionBean().apply { searchImageUrl = mViewModel.imageUrl!! }) })
                    llTopic.visibility = View.VISIBLE
                    flEmpty.visibility = View.GONE
                }else{
                    llTopic.visibility = View.GONE
                    flEmpty.visibility = View.VISIBLE
                }
            }
        }
        mViewModel.hintMsg.observe(this){
            // Defaults are set first on each emission so that styling from an earlier -400 does
            // not carry over.
            tvHint.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ic_empty,0,0)
            tvHint2.text = "可联系晴川老师开放图片错题权限，或"
            tvHint2.visibility = View.VISIBLE
            when(it){
                -400 -> {
                    tvHint.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ic_violation,0,0)
                    // For -400, the hint ends with a tappable info icon that opens
                    // ShowHintDialogFragment, and the second hint line is hidden.
                    tvHint.setHintWithClickableIcon(
                        "题目涉嫌与学习无关的内容，\n无法收入错题",
                        R.drawable.ic_hint,
                        iconSizeDp = 24f,
                        onIconClick = {
                            ShowHintDialogFragment().show(supportFragmentManager)
                        }
                    )
                    tvHint2.visibility = View.GONE
                    // A refusal has no tabs, so onTabSelected never gives the button its not-allowed look.
                    btnAddBook.background = resources.getDrawable(R.drawable.shape_rec_round_grey, null)
                }
                -200 -> {
                    tvHint.text = "非题目类型的错题"
                }
                else -> {
                    tvHint.text = "未搜到题目"
                }
            }

        }

        mViewModel.quesLiveData.observe(this){
            // A non-empty list also gets the image item added when imageUrl is set. For example,
            // three questions plus an image give four pages labeled 1, 2, 3 and the image tab.
            var mutableList = it.toMutableList()
            if (it.size > 0){
                viewPager2.setCurrentItem(0)
                ToastUtils.showShort("搜题成功")
                currentSelectedTabPosition = 0
                if (mViewModel.imageUrl != null){
                    mutableList = it.toMutableList().apply {
                        add(QuestionBean().apply { searchImageUrl = mViewModel.imageUrl!! })
                    }
                }
            }
            // An empty list still shows the topic area and hides the empty view here. The empty
            // state comes only from tabSuccess.
            searchQuestionAdapter.setNewInstance(mutableList)
            llTopic.visibility = View.VISIBLE
            flEmpty.visibility = View.GONE
        }

        mViewModel.recognizeError.observe(this){
            dialog.dismiss()
            ToastUtils.showShort(it)
        }

        // A successful add closes the screen and shows the server message.
        mViewModel.joinSuccess.observe(this) {
            finish()
            ToastUtils.showShort(it)
        }

    }

    /**
     * Adds a trailing space to the hint and puts an image span and a click span on that one
     * character. For a hint 10 characters long, both spans cover [10, 11).
     */
    fun TextView.setHintWithClickableIcon(
        hintText: String,
        iconResId: Int,
        iconSizeDp: Float = 16f, //  dp
        onIconClick: () -> Unit
    ) {
        // mutate() keeps the setBounds call below from changing the drawable's state that is
        // shared with other users of the same resource.
        val drawable = resources.getDrawable(iconResId, null).mutate()
        val iconSizePx = DensityUtil.dp2px(iconSizeDp)
        drawable.setBounds(0, 0, iconSizePx, iconSizePx)

        val builder = SpannableString("$hintText ")

        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_CENTER)
        builder.setSpan(imageSpan, hintText.length, hintText.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onIconClick.invoke()
            }

            // Keeps the icon free of link styling: no underline and the view's own text color.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = currentTextColor
            }
        }
        builder.setSpan(
            clickableSpan,
            hintText.length,
            hintText.length + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        setText(builder)
        // LinkMovementMethod is what sends taps to ClickableSpan, and a transparent highlight
        // hides the press flash.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
    }

    private fun isImgItem(): Boolean {
        // The bounds check comes first, so an index past the data returns false instead of
        // throwing.
        return mViewModel.currentPos < searchQuestionAdapter.data.size && searchQuestionAdapter.data.size > 0 && !TextUtils.isEmpty(searchQuestionAdapter.data[mViewModel.currentPos].searchImageUrl)
    }

    /**
     * Decides the tab look from its 1-based title. Title "4" maps to data index 3, an image item
     * shows the image label, and the lock icon appears only without imagePermission.
     */
    private fun setCustomView(title: String): View {
        val customer = View.inflate(this, R.layout.tab_question, null)
        val imageView = customer.findViewById<ImageView>(R.id.iv_lock)
        val textView = customer.findViewById<TextView>(R.id.tv_tab)
        var isImg = false
        // A title past the data size is treated as a normal numbered tab.
        if ((title.toInt() - 1 < searchQuestionAdapter.data.size) && !TextUtils.isEmpty(searchQuestionAdapter.data[title.toInt() - 1].searchImageUrl))
        {
            isImg = true
        }
        imageView.visibility = if (isImg && !mViewModel.imagePermission) View.VISIBLE else View.GONE
        textView.text = if (isImg) "图" else title
        return customer
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that is OK and has a non-empty cropped path starts a new instance of this
        // screen with PATH. This instance stays open.
        when (requestCode) {
            3001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val croppedPath = data?.getStringExtra("RESULT_CROPPED_IMAGE_PATH") ?: return
                    if (croppedPath.isEmpty()) return
                    val intent = Intent(this, SearchQuestionActivity::class.java)
                    intent.putExtra(PATH, croppedPath)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }


    /**
     * Intent extra keys. A non-empty PATH_LIST wins over PATH, and only its first entry is used.
     */
    companion object {
        val PATH = "PATH"
        val PATH_LIST = "PATH_LIST"
    }
}
