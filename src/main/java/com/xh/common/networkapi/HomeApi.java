package com.xh.common.networkapi;

import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.networkapi.request.AddToMistakeBookReq;

/**
 *
 * 自动盖题, 冲题入口首页
 */
public interface HomeApi {

    /**
     * 更新错题收集状态 (添加或取消收集错题)
     */
    void updateCollectQuestionStatus(AddToMistakeBookReq request, AbstractOnApiListener<String> listener);

}
