package com.xh.photoplus.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.xh.photoplus.PPAction
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPToastUtils
import java.io.File

/**
 * 拍照页面：拍照（系统相机）或从相册选取，按配置编辑、题目裁切后把结果交给 PPListener
 */
class PPCameraActivity : PPAbsBaseActivity() {

    companion object {
        private const val TAG = "PPCameraActivity"
        const val REQ_CAMERA = 0x101
        const val REQ_ALBUM = 0x102
        const val REQ_EDIT = 0x103
        const val REQ_CUT = 0x104
        const val GUIDE_TEXT = "请将题目放在取景框内，保持画面清晰"
    }

    private var pendingFile: File? = null
    private val pictures = ArrayList<String>()
    private val cuts = ArrayList<String>()
    private var cutIndex = 0
    private var fromAlbum = false
    private val editing = ArrayList<Int>()
    private lateinit var countTv: TextView

    override fun getLayoutResId(): Int = 0

    override fun initView() {
        if (PhotoPlus_configMissing()) return
        if (ppConfig.isLockOrientation) {
            changeActivityOrientation(ppConfig.screenOrientation)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        if (ppConfig.isShowGuide) {
            root.addView(TextView(this).apply { text = GUIDE_TEXT; gravity = Gravity.CENTER })
        }
        countTv = TextView(this).apply { gravity = Gravity.CENTER }
        root.addView(countTv)
        root.addView(button("拍照") { takePicture() })
        if (ppConfig.isShowAlbum) {
            root.addView(button("相册") { openAlbum() })
        }
        root.addView(button(ppConfig.completeTvText ?: "完成") { complete() })
        root.addView(button("取消") { finish() })
        setContentView(root)
        updateCount()
    }

    private fun PhotoPlus_configMissing(): Boolean {
        if (com.xh.photoplus.PhotoPlus.ppConfig() == null) {
            PPLog.e(TAG, "no PPConfig, close")
            finish()
            return true
        }
        return false
    }

    private fun button(text: String, block: () -> Unit) = Button(this).apply {
        this.text = text
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        onClick { block() }
    }

    private fun updateCount() {
        countTv.text = "已选 ${pictures.size}/${maxCount()}"
    }

    private fun maxCount() = if (ppConfig.isHideCameraMulti) 1 else ppConfig.maxSelectCount.coerceAtLeast(1)

    private fun takePicture() {
        if (pictures.size >= maxCount()) {
            PPToastUtils.showShort("最多选择${maxCount()}张")
            return
        }
        val file = File(ppConfig.cameraDir(), "pp_camera_${System.currentTimeMillis()}.jpg")
        pendingFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } catch (e: IllegalArgumentException) {
            PPLog.e(TAG, "no file provider for ${file.path}", e)
        }
        try {
            startActivityForResult(intent, REQ_CAMERA)
        } catch (e: ActivityNotFoundException) {
            PPToastUtils.showShort("没有可用的相机")
        }
    }

    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount() - pictures.size > 1)
        try {
            startActivityForResult(intent, REQ_ALBUM)
        } catch (e: ActivityNotFoundException) {
            PPToastUtils.showShort("没有可用的相册")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val editIndex = if (requestCode == REQ_EDIT) editing.removeLastOrNull() else null
        if (requestCode == REQ_CUT) {
            onCutResult(resultCode, data)
            return
        }
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQ_CAMERA -> {
                val file = pendingFile
                val path = if (file != null && file.length() > 0) {
                    PPImageHelper.saveUri(this, Uri.fromFile(file))
                } else {
                    (data?.extras?.get("data") as? Bitmap)?.let { PPImageHelper.saveBitmap(it) }
                }
                pendingFile?.delete()
                addPicture(path, false)
            }
            REQ_ALBUM -> {
                val uris = ArrayList<Uri>()
                val clip = data?.clipData
                if (clip != null) {
                    for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
                } else {
                    data?.data?.let { uris.add(it) }
                }
                uris.take(maxCount() - pictures.size).forEach { addPicture(PPImageHelper.saveUri(this, it), true) }
            }
            REQ_EDIT -> {
                val path = data?.getStringExtra(PPAbsBaseImageEditActivity.EXTRA_IMAGE_PATH)
                val index = editIndex ?: (pictures.size - 1)
                if (!path.isNullOrEmpty() && index in pictures.indices) {
                    pictures[index] = path
                }
                if (editing.isEmpty() && pictures.size >= maxCount()) complete()
            }
        }
    }

    private fun addPicture(path: String?, album: Boolean) {
        if (path == null) {
            PPToastUtils.showShort("图片读取失败")
            return
        }
        pictures.add(path)
        fromAlbum = fromAlbum || album
        updateCount()
        if (ppConfig.isCrop) {
            val intent = PPAbsBaseImageEditActivity.editIntent(this)
            intent.putExtra(PPAbsBaseImageEditActivity.EXTRA_IMAGE_URI, Uri.fromFile(File(path)))
            intent.putExtra(PPAbsBaseImageEditActivity.EXTRA_EDIT_FOR_RESULT, true)
            editing.add(pictures.size - 1)
            startActivityForResult(intent, REQ_EDIT)
        } else if (pictures.size >= maxCount()) {
            complete()
        }
    }

    /** 把已拍/已选的图片交给调用方，并关闭页面 */
    private fun complete() {
        if (pictures.isEmpty()) {
            PPToastUtils.showShort("请先拍照")
            return
        }
        val config = ppConfig
        val listener = config.listener
        val result = ArrayList(pictures)
        config.ppBuryData.apply {
            if (result.size > 1) addCameraMultiShot(result.size) else addCameraSingleShot(result.size)
            addCameraSubmit(true)
        }
        when {
            // 题目裁切：逐张图片打开裁切页面，切完后交给 onRecognizeCutComplete
            config.getActionData(PPAction.PP_RECOGNIZE_EDU_CUT_ACTION) != null -> {
                cuts.clear()
                openCut(0)
                return
            }
            fromAlbum || result.size > 1 -> listener?.onAlbumComplete(result, config.extra)
            else -> listener?.onComplete(result.last(), config.extra)
        }
        finish()
    }

    private fun openCut(index: Int) {
        cutIndex = index
        val intent = PPRecognizeCutActivity.cutIntent(this)
        intent.putExtra(PPAbsBaseImageEditActivity.EXTRA_IMAGE_URI, Uri.fromFile(File(pictures[index])))
        startActivityForResult(intent, REQ_CUT)
    }

    /** 一张图片切完：还有图片就接着切，否则把切出的题目（extra 同为这些路径）交给调用方；取消裁切则重拍 */
    private fun onCutResult(resultCode: Int, data: Intent?) {
        val paths = data?.getStringArrayListExtra(PPRecognizeCutActivity.EXTRA_CUT_PATHS)
        if (resultCode != Activity.RESULT_OK || paths.isNullOrEmpty()) {
            pictures.clear()
            cuts.clear()
            fromAlbum = false
            updateCount()
            return
        }
        cuts.addAll(paths)
        if (cutIndex + 1 < pictures.size) {
            openCut(cutIndex + 1)
            return
        }
        ppConfig.listener?.onRecognizeCutComplete(ArrayList(cuts), ArrayList(cuts))
        finish()
    }
}
