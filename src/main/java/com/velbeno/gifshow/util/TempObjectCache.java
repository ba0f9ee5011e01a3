/*
 * Holds objects in a static map under generated string keys so they can be handed over by
 * reference. put returns the key, get reads the object, and remove reads it and drops it.
 */
package com.velbeno.gifshow.util;

import java.util.HashMap;

/**
 * 以字符串引用临时保存对象的缓存，单例。
 */
public final class TempObjectCache {


    private static final class Holder {
        private static final TempObjectCache instance = new TempObjectCache();
    }

    public static TempObjectCache getInstance() {
        return Holder.instance;
    }

    private TempObjectCache() {}

    /**
     * Static, so every caller shares this one map whether or not it goes through getInstance.
     */
    private static HashMap<String, Object> cache = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        return (T) cache.get(key);
    }

    /**
     * 取出对象并将其从缓存中移除。
     * @param key 数据的引用
     * @param <T> 调用方根据自身的需求确定 T
     * @return 有此数据则返回该数据，无的话为 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T remove(String key) {
        return (T) cache.remove(key);
    }

    /**
     * 存入数据并得到引用
     * @param object 数据
     * @return 唯一标示这个数据的 string
     */
    public static <T> String put(Object object) {
        String value = null;
        do {
            // A key joins the current millisecond with a random number in [0, 100) and is
            // regenerated until it is not already in the map.
            value = System.currentTimeMillis() + "_" + Math.random() * 100;
        } while (value == null || cache.containsKey(value));
        cache.put(value, object);
        return value;
    }

}
