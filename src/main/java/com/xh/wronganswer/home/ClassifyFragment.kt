/*
 * Runs a full-screen dialog for sorting the hosting ClassifyActivity's unclassified questions:
 * each page shows one question image, and the user can tag it, clear its tag, save, or send it
 * back. Question data, per-question selections and the tag set all live on the activity, and this
 * fragment reads and mutates them by the current index pos. initView builds the tag buttons, wires
 * every listener and fills the header. After that, page changes move pos, and each action edits
 * selectList[pos], then redraws the tag buttons through updateTagBtns and the save button through
 * the activity.
 */
package com.xh.wronganswer.home

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.xh.common.base.BaseDialogFragment
import com.xh.common.widget.XhGestureFrameLayout
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.errordetail.ui.ReturnRemindDialogFragment
import com.xh.wronganswer.home.model.ResTopic
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.XHSPUtil

/**
 * Full-screen dialog that pages through classifyActivity.list. classifyActivity.selectList runs
 * parallel to it by index, so any removal must drop the same index from both. pos defaults to 0,
 * which gives the no-argument constructor that the system uses to recreate the dialog.
 */
class ClassifyFragment(var pos: Int = 0) : BaseDialogFragment() {

    /**
     * Called after the dialog is dismissed, whether by the back icon or by a save or send-back
     * that empties the list.
     */
    var onDismiss: (() -> Unit)? = null
    /**
     * Set to true by every save, tag tap, clear or send-back, before any result is known, and
     * never reset here.
     */
    var hasChange = false
    /**
     * Assigned in initView by casting the host activity, so hosting this dialog in any other
     * activity throws ClassCastException.
     */
    private lateinit var classifyActivity: ClassifyActivity
    /**
     * Tracks the question at pos and is reassigned whenever pos changes.
     */
    private lateinit var info: ResTopic.TopicInfo
    private lateinit var adapter: MyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here in onCreate, before the dialog is created, for it to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.my_dialog_fragment)
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getRootViewLayout(): Int {
        return R.layout.fragment_classify
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    override fun initView() {
        // Every later step reads and writes the activity's list, selectList and tags through this
        // reference.
        classifyActivity = activity as ClassifyActivity
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(View.OnClickListener {
            dismiss()
        })
        requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener(View.OnClickListener {
            hasChange = true
            // Once the save callback runs, an empty list closes the dialog; otherwise the dialog
            // rewinds to page 0 and redraws the header, save button and tag buttons from the first
            // entries.
            classifyActivity.save {
                if (classifyActivity.list.isEmpty()) {
                    dismiss()
                    return@save
                }
                pos = 0
                info = classifyActivity.list[0]
                // The !! throws if mUserId is null; the label is replaced by a fixed string when
                // the question belongs to the current user.
                requireView().findViewById<TextView>(R.id.tvName).text = if (UserBasicsBean.mUserId!!.toInt() == info.userId) "我的" else info.userName
                // The counter is one-based: pos 0 with 12 questions shows 1/12.
                requireView().findViewById<TextView>(R.id.tvNumber).text = "未分类${pos + 1}/${classifyActivity.list.size}题"
                val btn = requireView().findViewById<TextView>(R.id.tvSave)
                classifyActivity.updateSaveBtn(btn)
                updateTagBtns(classifyActivity.selectList[0])
                adapter.notifyDataSetChanged()
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
            }
        })
        // addCategory adds one button per tag to llTags, so categoryViewList index i lines up with
        // tags index i, which updateTagBtns relies on.
        for ((i, tag) in classifyActivity.tags.withIndex()) {
            categoryViewList.add(classifyActivity.addCategory(requireView().findViewById<LinearLayout>(R.id.llTags), i, tag).apply {
                setOnClickListener(View.OnClickListener {
                    hasChange = true
                    val old = classifyActivity.selectList[pos]
                    // The selection's name stores the tagged index as a string, so tapping the tag
                    // that is already chosen toggles it off. For example, name "2" and a tap on i
                    // = 2 give compare false and name "". A tap on i = 1 gives name "1" and
                    // advances one page. The id is overwritten with the tag's id in both cases.
                    val compare = old.name != i.toString()
                    classifyActivity.selectList[pos].name = if (compare) i.toString() else ""
                    classifyActivity.selectList[pos].id = classifyActivity.tags[i].id.toString()
                    // updateTagBtns reads only the name, so the empty id passed here has no
                    // effect.
                    updateTagBtns(SelectItem("", classifyActivity.selectList[pos].name, classifyActivity.selectList[pos].selected))
                    val btn = requireView().findViewById<TextView>(R.id.tvSave)
                    classifyActivity.updateSaveBtn(btn)
                    if (compare) {
                        requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(requireView().findViewById<ViewPager>(R.id.viewPager).currentItem + 1, true)
                    }
                })
            })
        }
        // Clears only the name; the stored id is left as it was.
        requireView().findViewById<TextView>(R.id.tvDeCategory).setOnClickListener {
            hasChange = true
            classifyActivity.selectList[pos].name = ""
            updateTagBtns(SelectItem("", "", false))
            val btn = requireView().findViewById<TextView>(R.id.tvSave)
            classifyActivity.updateSaveBtn(btn)
        }
        requireView().findViewById<TextView>(R.id.tvDahui).setOnClickListener(View.OnClickListener {
            // Once the user has asked to skip the reminder, the send-back goes straight through
            // with no confirmation dialog.
            if (XHSPUtil.getBoolean("no_more_reminders")) {
                dahui()
            } else {
                ReturnRemindDialogFragment().apply {
                    // needTip true persists the skip flag, so the reminder is not shown again on
                    // later send-backs.
                    confirmReturn = { needTip ->
                        if (needTip) { XHSPUtil.put("no_more_reminders", true) }
                        dahui()
                    }
                }.show(childFragmentManager, "")
            }
        })

        // The adapter reads classifyActivity.list live, so any change to that list needs
        // notifyDataSetChanged.
        adapter = MyAdapter()
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps pos and info in step with the visible page, so tag actions always apply to the
            // shown question.
            override fun onPageSelected(position: Int) {
                pos = position
                info = classifyActivity.list[pos]
                requireView().findViewById<TextView>(R.id.tvName).text = if (UserBasicsBean.mUserId!!.toInt() == classifyActivity.list[pos].userId) "我的" else classifyActivity.list[pos].userName
                requireView().findViewById<TextView>(R.id.tvNumber).text = "未分类${pos + 1}/${classifyActivity.list.size}题"
                updateTagBtns(classifyActivity.selectList[position])
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // pos comes from the constructor and must be a valid index into both lists. The header and
        // tag buttons are filled directly below instead of relying on the page listener.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = pos
        info = classifyActivity.list[pos]
        requireView().findViewById<TextView>(R.id.tvName).text = if (UserBasicsBean.mUserId!!.toInt() == info.userId) "我的" else info.userName
        requireView().findViewById<TextView>(R.id.tvNumber).text = "未分类${pos + 1}/${classifyActivity.list.size}题"
        classifyActivity.updateSaveBtn(requireView().findViewById<TextView>(R.id.tvSave))
        updateTagBtns(classifyActivity.selectList[pos])
    }

    // Sends the current question back and drops it from the local lists on success
    private fun dahui() {
        hasChange = true
        // The id and room are captured before the request. Removal then matches by id, so the list
        // entry removed is the one that was sent.
        val id = classifyActivity.list[pos].id
        val qaRoomId = info.qaRoomId
        HomeModel.dahui(qaRoomId, classifyActivity.curTaskId, listOf(id), {
            val old = classifyActivity.list.find { id == it.id }
            if (old != null) {
                classifyActivity.list.remove(old)
            }
            // selectList has no ids, so it is trimmed by the position instead, keeping it parallel
            // to list.
            classifyActivity.selectList.removeAt(pos)
            adapter.notifyDataSetChanged()
            // Marks the activity's result as OK so its caller sees that questions changed.
            classifyActivity.setResult(Activity.RESULT_OK)
            if (classifyActivity.list.isEmpty()) {
                dismiss()
                return@dahui
            }
            // pos is unchanged, so it now points at the question that slid into the freed slot.
            // With 5 questions and pos 2 sent back, the former fourth question shows and the
            // counter reads 3/4.
            info = classifyActivity.list[pos]
            requireView().findViewById<TextView>(R.id.tvName).text = info.userName
            requireView().findViewById<TextView>(R.id.tvNumber).text = "未分类${pos + 1}/${classifyActivity.list.size}题"
            classifyActivity.updateSaveBtn(requireView().findViewById<TextView>(R.id.tvSave))
            updateTagBtns(classifyActivity.selectList[pos])
        })
    }

    /**
     * Filled once in initView, in tag order.
     */
    private val categoryViewList = mutableListOf<TextView>()
    /**
     * Resets every button to its unselected background with the tag name as text. If the name
     * holds an index, it then shows that button as selected with no text. For example, name "1"
     * gives button 1 the selected drawable. A non-numeric name or an index outside the tag range
     * throws.
     */
    private fun updateTagBtns(info: SelectItem) {
        val name = info.name
        for ((i, btn) in categoryViewList.withIndex()) {
            btn.text = classifyActivity.tags[i].name
            btn.setBackgroundResource(getStateResId(SelectItem("", i.toString(), false)))
        }
        if (name.isEmpty()) return
        val selectedPos = name.toInt()
        if (info.name.length > 0) {
            val oldInfo = SelectItem(info.id, info.name, true)
            categoryViewList[selectedPos].apply {
                setBackgroundResource(getStateResId(oldInfo))
                text = null
            }
        }
    }

    /**
     * Maps a tag index string and a selected flag to a background. Names that match none of the
     * four category constants fall back to the generic selected and unselected icons.
     */
    fun getStateResId(selectItem: SelectItem): Int {
        return if (selectItem.selected) {
            when (selectItem.name) {
                ClassifyActivity.CATEGORY1 -> {
                    R.drawable.daxuanzhongfen
                }

                ClassifyActivity.CATEGORY2 -> {
                    R.drawable.daxuanzhongju
                }

                ClassifyActivity.CATEGORY3 -> {
                    R.drawable.daxuanzhongzi
                }

                ClassifyActivity.CATEGORY4 -> {
                    R.drawable.daxuanzhonglv
                }

                else -> {
                    R.drawable.cuotixuanzhong_icon
                }
            }
        } else {
            when (selectItem.name) {
                ClassifyActivity.CATEGORY1 -> {
                    R.drawable.shape_category_icon_e14e90
                }

                ClassifyActivity.CATEGORY2 -> {
                    R.drawable.shape_category_icon_df9d2e
                }

                ClassifyActivity.CATEGORY3 -> {
                    R.drawable.shape_category_icon_b752e9
                }

                ClassifyActivity.CATEGORY4 -> {
                    R.drawable.shape_category_icon_41cd53
                }

                else -> {
                    R.drawable.cuotiweixuanzhong_icon
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pages over the activity's question list, one inflated view per question.
     */
    inner class MyAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // suffices.
            return view == `object`
        }

        override fun getCount(): Int {
            return classifyActivity.list.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_classify_detail, container, false)
            val ivPic = view.findViewById<ImageView>(R.id.ivPic)
            // Passes the pager to the gesture layout's controller, so the image's gesture handling
            // is tied to this ViewPager.
            view.findViewById<XhGestureFrameLayout>(R.id.gestureView).controller.enableScrollInViewPager(
                requireView().findViewById<ViewPager>(R.id.viewPager))
            val info = classifyActivity.list[position]
            // Shows the placeholder until the question image loads, with no transition animation.
            Glide.with(ivPic.context).load(info.topicUrl).placeholder(R.drawable.morentupian).dontAnimate().into(ivPic)
            container.addView(view)
            return view
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
            // pages, which is needed because removals shift which question sits at each index.
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Undoes the addView in instantiateItem.
            container.removeView(`object` as View)
        }
    }
}
