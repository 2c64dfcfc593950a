package com.xh.photoplus.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.photoplus.PPAction
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.ui.PPImageEditActivity
import com.xh.photoplus.util.PPToastUtils
import com.xh.photoplus.widget.PPClipImageView

/**
 * 图片编辑页面的基类：读入 "pp_image_uri" 的图片，编辑后保存；
 * "pp_image_edit_for_result" 为 true 时把路径以 "pp_image_path" 返回，否则交给 PPListener.onComplete
 */
abstract class PPAbsBaseImageEditActivity : PPAbsBaseActivity() {

    companion object {
        const val EXTRA_IMAGE_URI = "pp_image_uri"
        const val EXTRA_EDIT_FOR_RESULT = "pp_image_edit_for_result"
        const val EXTRA_IMAGE_PATH = "pp_image_path"

        @JvmStatic
        fun editIntent(context: Context): Intent = Intent(context, PPImageEditActivity::class.java)
    }

    /** 正在编辑的图片 */
    protected var bitmap: Bitmap? = null

    protected fun loadImage(): Bitmap? {
        val uri: Uri? = intent.getParcelableExtra(EXTRA_IMAGE_URI)
        bitmap = uri?.let { PPImageHelper.loadBitmap(this, it) }
        return bitmap
    }

    /** 读入图片放进裁剪视图；读不到时提示并结束页面，返回 null */
    protected fun loadClipView(): PPClipImageView? {
        if (PhotoPlus.ppConfig() == null || loadImage() == null) {
            PPToastUtils.showShort("图片读取失败")
            finish()
            return null
        }
        return PPClipImageView(this).also { it.bitmap = bitmap }
    }

    /** 工具栏上的文字按钮（id 为 0 时不设 id） */
    protected fun tool(bar: LinearLayout, id: Int, text: String, block: () -> Unit) = TextView(this).apply {
        if (id != 0) this.id = id
        this.text = text
        setPadding(24, 24, 24, 24)
        onClick { block() }
        bar.addView(this)
    }

    /** 可用的操作是否包含 action */
    protected fun hasAction(action: PPAction) = ppConfig.getActionData(action) != null

    protected fun rotate(source: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /** 保存编辑结果并结束页面 */
    protected fun finishWith(result: Bitmap) {
        val path = PPImageHelper.saveBitmap(result)
        if (path == null) {
            PPToastUtils.showShort("图片保存失败")
            return
        }
        if (intent.getBooleanExtra(EXTRA_EDIT_FOR_RESULT, false)) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_IMAGE_PATH, path))
        } else {
            ppConfig.listener?.onComplete(path, ppConfig.extra)
        }
        finish()
    }
}
