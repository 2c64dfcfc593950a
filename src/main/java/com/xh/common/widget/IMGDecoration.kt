package com.xh.common.widget

import com.xh.common.itemdecoration.GridSpaceItemDecoration

/**
 * 图片选择网格的间距
 */
class IMGDecoration(spanCount: Int, spacing: Int, includeEdge: Boolean) :
    GridSpaceItemDecoration(spanCount, spacing, includeEdge)
