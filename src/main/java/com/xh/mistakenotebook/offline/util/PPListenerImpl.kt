/*
 * Implements all three PPListener callbacks as empty bodies, and is open so subclasses override
 * only those they need.
 */
package com.xh.mistakenotebook.offline.util

import com.xh.photoplus.PPListener

open class PPListenerImpl : PPListener {
    override fun onAlbumComplete(paths: List<String>?, extra: Any?) {
        //相册多选
    }

    override fun onComplete(imgLocalPath: String?, extra: Any?) {
        //单张编辑完成
    }

    override fun onRecognizeCutComplete(cutList: List<String>, extra: Any?) {

    }
}
