/*
 * Environment choice with a single value, RELEASE, which is the app config's default.
 */
package com.xh.xhcore.common.config;

public enum WholeLinkEnvironment {
    RELEASE
}
