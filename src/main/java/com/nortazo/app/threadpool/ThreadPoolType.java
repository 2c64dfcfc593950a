package com.nortazo.app.threadpool;

/**
 * The kinds of pool the builders make; the name is the first part of a pool's key.
 */
public enum ThreadPoolType {
    CACHED, FIXED, SCHEDULED, SINGLE
}
