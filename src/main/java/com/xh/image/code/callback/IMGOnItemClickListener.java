/*
 * Callback receiving the tapped index together with the list it indexes into.
 */
package com.xh.image.code.callback;

import com.xh.common.entity.IMGImageEntity;

import java.util.List;

/** 点了网格中第 position 张图片 */
public interface IMGOnItemClickListener {
    void onItemClick(int position, List<IMGImageEntity> list);
}
