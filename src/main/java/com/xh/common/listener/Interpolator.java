package com.xh.common.listener;

/**
 * Asked first when Back is pressed on a BaseActivity; returning true consumes the key.
 */
public interface Interpolator {
    boolean interpolator();
}
