/*
 * Supplies a single-thread executor, which runs submitted tasks one at a time in submission order,
 * and tags it with the SINGLE pool type.
 */
package com.nortazo.app.threadpool.builder;

import com.nortazo.app.threadpool.ThreadPoolType;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleBuilder extends ThreadPoolBuilder<ExecutorService> {


    @Override
    protected ExecutorService create() {
        AppMethodBeat.i(56947);
        ExecutorService singleThreadExecutor =Executors.newSingleThreadExecutor();
        AppMethodBeat.o(56947);
        return singleThreadExecutor;
    }


    @Override
    protected ThreadPoolType getType() {
        return ThreadPoolType.SINGLE;
    }
}
