package com.xh.common.bean;

/**
 * 当天累计使用时长的记录：记录时间与使用时长（毫秒）
 */
public class WeekTimeRequest {
    private long uploadTime;
    private long useTime;

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
