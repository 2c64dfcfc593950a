package com.xh.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 页面之间传递大对象的内存缓存：放入时得到 key，取出后由使用方删除
 */
public class CacheHelper {

    private static final CacheHelper INSTANCE = new CacheHelper();
    private final Map<String, Object> memory = new HashMap<>();

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    public String generateKey() {
        return UUID.randomUUID().toString();
    }

    public synchronized void addDataToMemory(String key, Object data) {
        memory.put(key, data);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getDataFromMemCache(String key) {
        return (T) memory.get(key);
    }

    public synchronized void removeDataFromMemory(String key) {
        memory.remove(key);
    }
}
