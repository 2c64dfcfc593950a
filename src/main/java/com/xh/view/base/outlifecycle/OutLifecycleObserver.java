package com.xh.view.base.outlifecycle;

/**
 * Marker of objects that follow a screen's lifecycle from outside it.
 */
public interface OutLifecycleObserver {
}
