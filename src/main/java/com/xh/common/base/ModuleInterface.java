package com.xh.common.base;

/**
 * A module of the app that registers its listeners with ModuleManager; ModuleManager makes it by
 * class name or finds it through ServiceLoader, then calls registerInterface once.
 */
public interface ModuleInterface {
    void registerInterface();
}
