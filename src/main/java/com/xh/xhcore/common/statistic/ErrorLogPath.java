package com.xh.xhcore.common.statistic;

/**
 * Where each kind of issue log is saved (a directory under the app's log folder).
 */
public enum ErrorLogPath {
    crash("crash"),
    apm("apm"),
    appUpload("app"),
    networkError("network");

    private final String path;

    ErrorLogPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
