/*
 * A bottom-anchored, full-width dialog lists image folders and reports which one the user taps.
 * The host sets onFolderClick and onDismiss, then pushes the folders through setFolderList.
 * initView builds the adapter with no data, so rows only appear once setFolderList is called after
 * the view exists. A tap looks up the row by position in the adapter's current data and hands that
 * folder's name and image list to onFolderClick.
 */
package com.xh.wronganswer.errordetail.ui

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseDialogFragment
import com.xh.wronganswer.errordetail.adapter.ImageFolderAdapter
import com.xh.wronganswermodule.R

class ImageFolderFragment : BaseDialogFragment() {
    private val TAG = ImageFolderFragment::class.java.simpleName
    private var mImageFolderAdapter: ImageFolderAdapter? = null
    /**
     * Receives the tapped folder's name and its image path list; while this is null, taps do
     * nothing.
     */
    var onFolderClick: ((String?, MutableList<String>?) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(43234)
        super.onDismiss(dialog)
        // The host callback runs after the base class has finished handling the dismissal.
        onDismiss?.invoke()
        AppMethodBeat.o(43234)
    }

    override fun getWindowAnimations(): Int {
        return R.style.style_image_folder_dialog_fragment
    }

    override fun getRootViewLayout(): Int {
        return R.layout.image_gallery_folder_fragment_layout
    }

    override fun initView() {
        AppMethodBeat.i(43246)
        val imageFolderRecyclerView = mRootView.findViewById<View>(R.id.image_folder_recycler_view) as RecyclerView
        imageFolderRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty; setFolderList fills it later.
        mImageFolderAdapter = ImageFolderAdapter(null)
        mImageFolderAdapter?.setOnItemClickListener { adapter, view, position ->
            AppMethodBeat.i(43264)
            mImageFolderAdapter?.let {
                // Both values come from the same row object, so the name and list always belong to
                // one folder.
                onFolderClick?.invoke(it.data[position].folderName, it.data[position].localImageList)
            }
            AppMethodBeat.o(43264)
        }
        imageFolderRecyclerView.adapter = mImageFolderAdapter
        AppMethodBeat.o(43246)
    }

    fun setFolderList(folderList: MutableList<ImageFolderInfo>?) {
        AppMethodBeat.i(43252)
        // Before initView has created the adapter, this and the next call do nothing, and the list
        // passed in is dropped.
        mImageFolderAdapter?.setList(folderList)
        mImageFolderAdapter?.notifyDataSetChanged()
        AppMethodBeat.o(43252)
    }

    /**
     * Bottom gravity together with MATCH_PARENT width makes the dialog span the bottom edge of the
     * screen.
     */
    override fun getDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun onDestroyView() {
        AppMethodBeat.i(43266)
        super.onDestroyView()
        AppMethodBeat.o(43266)
    }

}
