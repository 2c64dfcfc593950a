/*
 * Supplies an unbounded cached thread pool, which reuses idle threads and starts new ones when
 * none is free, and tags it with the CACHED pool type.
 */
package com.nortazo.app.threadpool.builder;

import com.nortazo.app.threadpool.ThreadPoolType;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedBuilder extends ThreadPoolBuilder<ExecutorService> {


    @Override
    protected ExecutorService create() {
        AppMethodBeat.i(56946);
        ExecutorService cachedThreadPool =Executors.newCachedThreadPool();
        AppMethodBeat.o(56946);
        return cachedThreadPool;
    }


    @Override
    protected ThreadPoolType getType() {
        return ThreadPoolType.CACHED;
    }
}
