/*
 * A process-wide map hands large objects between pages by a numeric key: the sender takes a key
 * from generateKey, stores the object and passes the key on, and the receiver reads it and then
 * removes it.
 */
package com.xh.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 页面之间传递大对象的内存缓存：放入时用 generateKey 得到的 key，取出后由使用方删除
 */
public class CacheHelper {

    private static final CacheHelper INSTANCE = new CacheHelper();
    private final Map<Long, Object> memory = new HashMap<>();
    /**
     * Keys count up by one from the start-up time in milliseconds.
     */
    private final AtomicLong nextKey = new AtomicLong(System.currentTimeMillis());

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    /** 每次调用得到一个新的 key */
    public long generateKey() {
        return nextKey.incrementAndGet();
    }

    public synchronized void addDataToMemory(long key, Object data) {
        memory.put(key, data);
    }

    public synchronized Object getDataFromMemCache(long key) {
        return memory.get(key);
    }

    public synchronized void removeDataFromMemory(long key) {
        memory.remove(key);
    }
}
