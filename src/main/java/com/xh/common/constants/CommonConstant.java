package com.xh.common.constants;

import com.xh.common.app.AppConfig;

/**
 * Request settings of the Q&A-room server calls (HttpBusinessBaseReq, HttpBaseDownload).
 */
public class CommonConstant {

    /**
     * Service id of the Q&A-room server the Q&A-room calls go to.
     */
    public static final String APP_SERVICE_ID = AppConfig.QA_ROOM_SERVICE;

    /**
     * Class the request is for; 0 means none, so files come from the box rather than a class's
     * basket.
     */
    public static final int CLASS_ID = 0;

    /**
     * Whether the device runs in a school's network, where class baskets serve files.
     */
    public static final boolean IS_SCHOOL_MODEL = false;

    private CommonConstant() {
    }
}
