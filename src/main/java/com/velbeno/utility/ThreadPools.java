package com.velbeno.utility;

import com.velbeno.utility.concurrent.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局共享的线程池。
 */
public final class ThreadPools {
    /**
     * For short tasks off the main thread; its threads end after 30 idle seconds.
     */
    public static final ExecutorService EXECUTOR = newPool("shared", Math.max(2, Runtime.getRuntime().availableProcessors()));
    public static final ExecutorService executor = EXECUTOR;
    public static final ExecutorService sharedExecutor = EXECUTOR;

    /**
     * For slow background work such as file and database access, two tasks at a time.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = newPool("background", 2);
    public static final ExecutorService BACKGROUND = BACKGROUND_EXECUTOR;
    public static final ExecutorService background = BACKGROUND_EXECUTOR;
    public static final ExecutorService backgroundExecutor = BACKGROUND_EXECUTOR;

    private static ExecutorService newPool(String name, int threads) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
