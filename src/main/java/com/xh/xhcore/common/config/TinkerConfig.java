/*
 * Fluent set of three hot-patch flags, each false until its setter stores a value and returns this
 * so calls chain.
 */
package com.xh.xhcore.common.config;

/**
 * Hot-patch settings. Patching is off unless enabled; nothing here applies patches.
 */
public class TinkerConfig {
    private boolean tinkerEnable;
    private boolean patchRestartOnScreenOff;
    private boolean patchRollbackOnScreenOff;

    public TinkerConfig setTinkerEnable(boolean enable) {
        this.tinkerEnable = enable;
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean value) {
        this.patchRestartOnScreenOff = value;
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean value) {
        this.patchRollbackOnScreenOff = value;
        return this;
    }
}
