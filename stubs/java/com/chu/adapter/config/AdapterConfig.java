// Stand-in for the chu adapter library (com.chu.adapter, not served): the library's settings: the view injector view holders use.
package com.chu.adapter.config;

public final class AdapterConfig {
    private static final AdapterConfig INSTANCE = new AdapterConfig();

    private ViewInjector viewInjector;

    private AdapterConfig() {
    }

    public static AdapterConfig getInstance() {
        return INSTANCE;
    }

    public ViewInjector getViewInjector() {
        return viewInjector;
    }

    public void setViewInjector(ViewInjector viewInjector) {
        this.viewInjector = viewInjector;
    }
}
