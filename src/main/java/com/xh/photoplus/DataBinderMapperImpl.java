package com.xh.photoplus;

/**
 * Data-binding mapper of the photo component: it has no binding layouts, so every lookup is empty.
 */
public class DataBinderMapperImpl extends com.zaze.utils.DataBinderMapperImpl {
}
