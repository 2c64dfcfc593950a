/*
 * Supplies a fixed-size thread pool, whose thread count is set through setSize before building,
 * and tags it with the FIXED pool type.
 */
package com.nortazo.app.threadpool.builder;

import com.nortazo.app.threadpool.ThreadPoolType;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FixedBuilder extends ThreadPoolBuilder<ExecutorService> {

    /**
     * Defaults to one thread; a value of zero or less makes newFixedThreadPool throw
     * IllegalArgumentException.
     */
    private int mSize=1;

    @Override
    protected ExecutorService create() {
        AppMethodBeat.i(56932);
        ExecutorService fixedThreadPool =Executors.newFixedThreadPool(mSize);
        AppMethodBeat.o(56932);
        return fixedThreadPool;
    }



    @Override
    protected ThreadPoolType getType() {
        return ThreadPoolType.FIXED;
    }


    public FixedBuilder setSize(int size) {
        mSize = size;
        return this;
    }
}
