package com.xh.android.bean;

/**
 * What the request layer reports when a call fails: the error code, the server's error body
 * (businessErrorMsg, usually JSON with a "msg"), the text to show the user (tipInfo) and a message
 * the app sets itself (customMsg).
 */
public class RequestFailBean {

    private int errorCode;
    private String businessErrorMsg;
    private String tipInfo;
    private String customMsg;
    private String appendInfo;
    private String uploadInfo;

    public RequestFailBean() {
    }

    public RequestFailBean(int errorCode, String businessErrorMsg, String tipInfo) {
        this.errorCode = errorCode;
        this.businessErrorMsg = businessErrorMsg;
        this.tipInfo = tipInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getBusinessErrorMsg() {
        return businessErrorMsg;
    }

    public void setBusinessErrorMsg(String businessErrorMsg) {
        this.businessErrorMsg = businessErrorMsg;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    /**
     * Returns the bean, so a new bean can be made and filled in one expression.
     */
    public RequestFailBean setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
        return this;
    }

    public String getAppendInfo() {
        return appendInfo;
    }

    public void setAppendInfo(String appendInfo) {
        this.appendInfo = appendInfo;
    }

    public String getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(String uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    @Override
    public String toString() {
        return "RequestFailBean{errorCode=" + errorCode + ", businessErrorMsg='" + businessErrorMsg
                + "', tipInfo='" + tipInfo + "', customMsg='" + customMsg + "'}";
    }
}
