/*
 * Shows one tab per subject, backed by a ViewPager2 of AccurateExerciseFragment pages, and
 * delegates data handling to AccurateExercisePresenter. initData passes the Intent to the
 * presenter. setSubjects and curSubject are the view methods that build the pages and select a
 * tab. The toolbar controls close the screen, open the records screen with the presenter's
 * subjects, forward the filter checkbox to the adapter, and open the knowledge image for the
 * subject of the selected tab.
 */
package com.xh.mistakenotebook.exercise.ui

import android.content.Intent
import android.widget.CheckBox
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.android.base.BaseActivity
import com.xh.common.widget.alpha.AlphaTextView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exercise.adapter.KnowledgePageAdapter
import com.xh.mistakenotebook.exercise.helper.ExternalDockingHelper
import com.xh.mistakenotebook.exercise.presenter.AccurateExercisePresenter
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.main.bean.SubjectDataListBean
import com.xh.photoplus.ext.onClick
import java.io.Serializable

class AccurateExerciseActivity : BaseActivity(), IAccurateExerciseView {
    override fun initPresenter(): AccurateExercisePresenter {
        return AccurateExercisePresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_accurate_exercise
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Stays null until setSubjects receives a non-empty list. Until then, checkbox changes have no
     * effect.
     */
    var adapter: KnowledgePageAdapter? = null

    /**
     * Looked up on first access, which happens in initView after the layout is set.
     */
    val tvKnowledgeImage by lazy { findViewById<AlphaTextView>(R.id.tv_knowledge_image) }


    override fun initData() {
        super.initData()
        (presenter as AccurateExercisePresenter).handleData(intent)
    }


    override fun initView() {
        super.initView()

        findViewById<ImageView>(R.id.iv_back)?.let {
            it.setOnClickListener {
                finish()
            }
        }
        findViewById<AlphaTextView>(R.id.exercise_records)?.let {
            it.setOnClickListener {
                val intent = Intent(this, ExerciseRecordsActivity::class.java)
                // Wraps the subjects under the "subjects" key, which
                // ExerciseRecordsPresenter.handleData casts back to SubjectDataListBean.
                intent.putExtra("subjects", SubjectDataListBean((presenter as AccurateExercisePresenter).subjects) as Serializable)
                startActivity(intent)
            }
        }

        findViewById<CheckBox>(R.id.cb_filter)?.let {
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                if((buttonView?.isPressed) == true){
                    //仅响应用户点击引起的状态变化
                    adapter?.run {
                        setChecked(isChecked)
                    }
                }
            }
        }

        // The selected tab position is used as an index into the subjects. getOrNull skips the
        // action when that position is out of range, such as -1 when no tab is selected.
        tvKnowledgeImage.onClick {
            (presenter as AccurateExercisePresenter).subjects.getOrNull(findViewById<TabLayout>(R.id.tab_subject).selectedTabPosition)?.let {
                ExternalDockingHelper.openDoKnowledgeImage(this, it.subject)
            }
        }
    }

    private fun initAdapter(fragments: List<AccurateExerciseFragment>) {
        adapter = KnowledgePageAdapter(supportFragmentManager, lifecycle, fragments)
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = adapter
        // Each tab title is the subject name of the fragment at the same position. Any position
        // past the fragment list gets an empty title.
        TabLayoutMediator(findViewById(R.id.tab_subject), viewPager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = if(position < fragments.size) fragments[position].subject.name else ""
        }).attach()
    }

    override fun setSubjects(subjects: List<SubjectDataBean>) {
        // With an empty list, no adapter is created, so the pager and tabs stay empty.
        if(subjects.isNotEmpty()){
            val fragments: MutableList<AccurateExerciseFragment> = mutableListOf()
            subjects.forEach {
                fragments.add(AccurateExerciseFragment(it))
            }
            initAdapter(fragments)
        }
    }


    override fun curSubject(index: Int) {
        // An index with no matching tab returns null, so the current selection stays unchanged.
        findViewById<TabLayout>(R.id.tab_subject).getTabAt(index)?.select()
    }

}
