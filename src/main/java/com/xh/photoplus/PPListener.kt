package com.xh.photoplus

/**
 * 拍照增强组件的结果回调
 */
interface PPListener {
    /** 题目裁切完成：cutList 为切出的题目图片路径，extra 同为这些路径（ArrayList） */
    fun onRecognizeCutComplete(cutList: List<String>, extra: Any?)

    /** 相册多选完成 */
    fun onAlbumComplete(paths: List<String>?, extra: Any?)

    /** 单张编辑完成 */
    fun onComplete(imgLocalPath: String?, extra: Any?)
}
