package com.xh.xhcore.common.http.strategy;

public class HttpConst {
    /**
     * Which client carries the requests; OkHttp is the one this core has.
     */
    public enum RequestStrategy {
        STRATEGY_OK_HTTP
    }
}
