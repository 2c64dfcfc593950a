package com.xh.networkclient;

/**
 * Holder of the HTTP methods the request layer accepts by name.
 */
public class HttpRequest {
    public enum RequestMethod {
        GET, POST, PUT, DELETE, PATCH
    }
}
