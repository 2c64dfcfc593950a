/*
 * Model for the welcome screen. It reads the stored keyboard input type through MmkvUtils and
 * holds the error message texts for the user info, config, dictionary and all-question requests.
 */
package com.xh.mistakenotebook.main.model;

import androidx.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.mmkv.MmkvUtils;

/**
 * Summary：主页model
 */
public class WelcomeModel implements IWelcomeModel {
    private static final String ERROR_USER_INFO_MSG = "用户信息接口请求失败";
    private static final String ERROR_CONFIG_MSG = "配置接口请求失败";
    private static final String ERROR_DICTIONARY_MSG = "字典接口请求失败";
    private static final String ERROR_ALL_QUESTION_INFO_MSG = "获取全部题目接口请求失败";

    public WelcomeModel() {
    }

    @Nullable
    public Integer getKeyboardInputType() {
        AppMethodBeat.i(92);
        // The stored value is returned as read. It may be null, hence the @Nullable annotation on
        // this method.
        Integer keyboardInputType = MmkvUtils.getKeyboardInputType();
        AppMethodBeat.o(92);
        return keyboardInputType;
    }

}
