package com.nortazo.app.threadpool.builder;

import com.nortazo.app.threadpool.ThreadPoolType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Makes a pool of the subclass's type, or hands back the one already made under the same key
 * (type + "_" + pool name). The map is shared by every builder.
 */
public abstract class ThreadPoolBuilder<T extends ExecutorService> {

    protected static final Map<String, ExecutorService> mThreadPoolMap = new ConcurrentHashMap<>();

    protected String mPoolName;

    protected abstract T create();

    protected abstract ThreadPoolType getType();

    @SuppressWarnings("unchecked")
    public T builder() {
        String key = getType() + "_" + mPoolName;
        ExecutorService pool;
        synchronized (mThreadPoolMap) {
            pool = mThreadPoolMap.get(key);
            if (pool == null) {
                pool = create();
                mThreadPoolMap.put(key, pool);
            }
        }
        return (T) pool;
    }
}
