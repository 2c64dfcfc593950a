/*
 * Supplies scheduled thread pools and shares them by key. buildScheduled, which builder also uses,
 * looks up the pool type joined to the pool name in the shared pool map, then returns the stored
 * pool or creates and stores a new one. create and createScheduled make a fresh pool without
 * consulting the map.
 */
package com.nortazo.app.threadpool.builder;

import com.nortazo.app.threadpool.ThreadPoolType;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScheduledBuilder extends ThreadPoolBuilder<ExecutorService> {
    private int mSize=1;
    /**
     * Holds the pool from the last buildScheduled call and stays null until then.
     */
    protected ScheduledExecutorService mExecutorService =null;

    @Override
    public ExecutorService builder() {
        AppMethodBeat.i(56927);
        ScheduledExecutorService result=buildScheduled();
        AppMethodBeat.o(56927);
        return result;
    }


    @Override
    protected ExecutorService create() {
        AppMethodBeat.i(56928);
        ScheduledExecutorService scheduledExecutorService =createScheduled();
        AppMethodBeat.o(56928);
        return scheduledExecutorService;
    }


    protected ScheduledExecutorService createScheduled() {
        AppMethodBeat.i(56922);
        ScheduledExecutorService scheduledPoolService =Executors.newScheduledThreadPool(mSize);
        AppMethodBeat.o(56922);
        return scheduledPoolService;
    }

    @Override
    protected ThreadPoolType getType() {
        return ThreadPoolType.SCHEDULED;
    }


    public ScheduledExecutorService buildScheduled() {
        AppMethodBeat.i(56924);
        synchronized (mThreadPoolMap) {
            // With pool name "io" the key is the type's string form followed by "_io". A later
            // call with the same type and name gets the stored pool even if the size was changed
            // in between, since mSize is only read when a pool is created.
            if(mThreadPoolMap.get(getType()+"_"+mPoolName)!=null){
                mExecutorService = (ScheduledExecutorService) mThreadPoolMap.get(getType()+"_"+mPoolName);
            }else{
                mExecutorService =createScheduled();
                mThreadPoolMap.put(getType()+"_"+mPoolName, mExecutorService);
            }
        }
        AppMethodBeat.o(56924);
        return mExecutorService;
    }


    public ScheduledExecutorService getExecutorService() {
        return mExecutorService;
    }


    public ScheduledBuilder size(int size){
        mSize = size;
        return this;
    }
}
