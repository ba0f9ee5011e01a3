/*
 * Keeps one in-memory value per Key in a static SparseArray indexed by the key's ordinal, with
 * every read and write locked on that array. Putting null removes the entry, so a later get
 * returns the caller's default.
 */
package com.velbeno.gifshow.util;

import android.util.SparseArray;

/**
 * 内存存储工具
 * 结构类似于有序序列的map，采用SparseArray实现
 */
public final class MemoryStorageUtil {


    public enum Key {
        EUserInfoChanged,  // 用户信息变更
        EFollowChanged,    // 关注关系变更
        ENumberLike,        // 喜欢数字的变更
        EMessageSummaryChanged //私信会话概要变化
    }

    /**
     * Slots are key ordinals, so reordering the Key constants changes which slot each key reads;
     * nothing here is written to disk.
     */
    private final static SparseArray<Object> cache = new SparseArray<Object>();


    public static <T> T get(Key key, T defaultValue) {
        synchronized (cache) {
            try {
                return (T) cache.get(key.ordinal(), defaultValue);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return defaultValue;
        }
    }

    public static <T> void put(Key key, T v) {
        synchronized (cache) {
            if (v == null) {
                cache.remove(key.ordinal());
            } else {
                cache.put(key.ordinal(), v);
            }
        }
    }

    public static <T> void remove(Key key) {
        synchronized (cache) {
            cache.remove(key.ordinal());
        }
    }


}
