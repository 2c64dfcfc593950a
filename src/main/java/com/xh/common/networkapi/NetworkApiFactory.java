/*
 * Declares the one accessor that callers use to obtain a CommonApi.
 */
package com.xh.common.networkapi;

public interface NetworkApiFactory {
    CommonApi getCommonApi();
}
