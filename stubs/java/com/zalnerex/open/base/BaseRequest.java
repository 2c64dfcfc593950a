// Stand-in for the platform SDK's inter-app request base (open.base.BaseRequest).
package com.zalnerex.open.base;

public abstract class BaseRequest {

    public String transaction;
}
