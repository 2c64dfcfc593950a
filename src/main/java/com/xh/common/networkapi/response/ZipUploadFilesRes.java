/*
 * Plain response holder for a zipped upload: the uploaded file's url and its md5 checksum, both
 * null until set.
 */
package com.xh.common.networkapi.response;

/**
 * 打包上传的结果：文件地址与 md5
 */
public class ZipUploadFilesRes {
    private String url;
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
