package com.velbeno.gifshow.core;

import android.os.StatFs;

import com.google.gson.Gson;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.cache.DiskCache;

import java.io.File;
import java.io.IOException;

/**
 * The app's disk cache: responses kept as JSON until a time given, and files such as covers and
 * recordings. It lives in the app's cache folder and keeps to 200 MB.
 */
public final class CacheManager {
    private static final long MAX_SIZE = 200L * 1024 * 1024;
    /**
     * Below this much free space the disk counts as full.
     */
    private static final long MIN_FREE_SPACE = 20L * 1024 * 1024;

    private static CacheManager instance;

    private final File dir;
    private final DiskCache cache;
    private final Gson gson = new Gson();
    private long freedBytes;

    /**
     * Thrown when a cache write finds the disk full.
     */
    public static final class NoMoreDiskSpaceException extends IOException {
        public NoMoreDiskSpaceException(String message) {
            super(message);
        }
    }

    /**
     * A response as stored: its JSON and the time in ms after which it is stale.
     */
    static final class Entry {
        long expireAt;
        String json;
    }

    CacheManager(File dir) {
        this.dir = dir;
        this.cache = new DiskCache(dir, MAX_SIZE);
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(new File(AppGlobals.appContext.getCacheDir(), "kwai_cache"));
        }
        return instance;
    }

    /**
     * The response stored under the key, as the type given; null when there is none, it is
     * stale or it can't be read.
     */
    public synchronized Object get(String key, Class<?> type) {
        File file = cache.getFile(key + ".json");
        if (file == null) {
            return null;
        }
        try {
            Entry entry = gson.fromJson(FileUtils.readFileToString(file), Entry.class);
            if (entry == null || entry.expireAt < System.currentTimeMillis()) {
                FileUtils.deleteFile(file);
                return null;
            }
            return gson.fromJson(entry.json, type);
        } catch (Exception e) {
            FileUtils.deleteFile(file);
            return null;
        }
    }

    /**
     * Stores the response under the key until expireAt, in ms; a failed write leaves no entry.
     */
    public synchronized void put(String key, Object value, Class<?> type, long expireAt) {
        Entry entry = new Entry();
        entry.expireAt = expireAt;
        entry.json = gson.toJson(value, type);
        File file = cache.getCacheFile(key + ".json");
        try {
            dir.mkdirs();
            FileUtils.writeString(file, gson.toJson(entry));
            cache.trim();
        } catch (IOException e) {
            FileUtils.deleteFile(file);
        }
    }

    /**
     * Starts putting a file in the cache under the name.
     *
     * @throws NoMoreDiskSpaceException when the disk is full
     */
    public DiskCache.Editor edit(String name) throws IOException {
        if (!isDiskAvailable()) {
            throw new NoMoreDiskSpaceException("no space left for " + name);
        }
        return cache.edit(name);
    }

    /**
     * The path the file of the key has in the cache, stored or not.
     */
    public File getCacheFile(String key) {
        return cache.getCacheFile(key);
    }

    /**
     * The file of the name in the cache, stored or not: a lyrics download is written to it and
     * read back from it.
     */
    public File getFile(String name) {
        dir.mkdirs();
        return cache.getCacheFile(name);
    }

    /**
     * Deletes every file of the cache, least recently used first, telling the listener after each
     * one; stops when the listener answers true. Returns how many were deleted.
     */
    public synchronized int clear(MultipartProgressListener listener) {
        File[] files = cache.listFiles();
        int deleted = 0;
        for (int i = 0; i < files.length; i++) {
            if (FileUtils.delete(files[i])) {
                deleted++;
            }
            if (listener != null && listener.onProgress(i + 1, files.length)) {
                break;
            }
        }
        return deleted;
    }

    /**
     * Frees space: with all, the whole cache; otherwise what is over the capacity, and when the
     * disk is still full, the rest too.
     */
    public synchronized void clearCache(boolean all) {
        long before = size();
        if (all) {
            clear(null);
        } else {
            cache.trim();
            if (!isDiskAvailable()) {
                clear(null);
            }
        }
        freedBytes += Math.max(0, before - size());
    }

    /**
     * Whether clearing has freed any space since the app started.
     */
    public boolean hasFreedSpace() {
        return freedBytes > 0;
    }

    /**
     * Whether the disk the cache is on has room left.
     */
    public boolean isDiskAvailable() {
        File existing = dir;
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        if (existing == null) {
            return false;
        }
        StatFs stat = new StatFs(existing.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() > MIN_FREE_SPACE;
    }

    public long size() {
        long size = 0;
        for (File file : cache.listFiles()) {
            size += file.length();
        }
        return size;
    }
}
