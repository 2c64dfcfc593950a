package com.xh.common.consts

/**
 * Extra keys, request codes and result codes shared with the image result editing screen.
 */
object ImagingConstants {

    const val CAMERA_FROM = "CAMERA_FROM"
    const val CAMERA_INFO = "CAMERA_INFO"

    /**
     * 0x123 is 291 in decimal.
     */
    const val REQUEST_CODE_EDIT = 0x123

    /**
     * 图片结果编辑 图片路径 列表传递
     */
    const val EXTRA_IMAGE_URI: String = "IMAGE_URI"
    /**
     * 图片结果编辑 是否显示导入图
     */
    const val IS_SINGLE: String = "IS_SINGLE"

    /**
     * 图片结果编辑 导出路径
     */
    const val EXTRA_OUT_SAVE_PATH: String = "IMAGE_OUT_PATH"

    /**
     * Marked deprecated; the annotation message says enhanced images are no longer accepted.
     */
    @Deprecated("不再支持 传入 增强图")
    const val IMAGE_ENHANCED: String = "IMAGE_ENHANCED"


    /**
     * 图片结果编辑 需要多次处理的图片， 例如多选的数 由multiplePosition 决定下一张图在哪
     */
    const val IMAGE_SOURCE: String = "IMAGE_SOURCE"


    /**
     * 图片结果编辑 需要多次处理的图片， 例如多选的数 由multiplePosition 决定下一张图在哪
     */
    const val MULTIPLE_POSITION: String = "MULTIPLE_POSITION"


    /**
     * 普通删选工具
     */
    const val TOOL_MODE_NORMAL: Int = 0
    /**
     * 截圖工具模式
     */
    const val TOOL_MODE_CLIP: Int = 1

    /**
     * 图片结果编辑 图片保存目录
     */
    const val EXTRA_IMAGE_SAVE_DIR: String = "IMAGE_SAVE_DIR"


    /**
     * 结果编辑页面 返回值 表示，用户选择了删除
     */
    const val RESULT_CODE_DELETED: Int = 100

}
