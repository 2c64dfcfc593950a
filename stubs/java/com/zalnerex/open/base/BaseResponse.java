// Stand-in for the platform SDK's inter-app response (open.base.BaseResponse): the answer a companion app sends back.
package com.zalnerex.open.base;

public class BaseResponse {

    public static final int ERR_OK = 0;

    public int errCode;
    public String errStr;
    public String transaction;
}
