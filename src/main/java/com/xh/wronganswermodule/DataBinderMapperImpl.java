package com.xh.wronganswermodule;

/**
 * Data-binding mapper of the Q&A-room module: it has no binding layouts, so every lookup is empty.
 */
public class DataBinderMapperImpl extends com.zaze.utils.DataBinderMapperImpl {
}
