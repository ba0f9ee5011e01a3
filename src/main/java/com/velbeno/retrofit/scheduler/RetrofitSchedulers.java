package com.velbeno.retrofit.scheduler;

import android.os.AsyncTask;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The schedulers of the network layer: one pool each for API, upload and log requests, the
 * io and async pools for work around them, and the main thread.
 */
public final class RetrofitSchedulers {
    public static final Scheduler apiScheduler = Schedulers.from(Executors.newCachedThreadPool(threads("retrofit-api")));
    public static final Scheduler uploadScheduler = Schedulers.from(Executors.newCachedThreadPool(threads("retrofit-upload")));
    public static final Scheduler ulogScheduler = Schedulers.from(Executors.newSingleThreadExecutor(threads("retrofit-ulog")));

    /** Where requests run and, for PageList, where a dropped request is unsubscribed. */
    public static final Scheduler NETWORKING = apiScheduler;
    public static final Scheduler scheduler = apiScheduler;

    public static final Scheduler IO = Schedulers.io();
    public static final Scheduler ioScheduler = IO;
    public static final Scheduler BACKGROUND = IO;
    public static final Scheduler ASYNC = Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR);

    public static final Scheduler MAIN = AndroidSchedulers.mainThread();
    public static final Scheduler MAIN_THREAD = MAIN;
    public static final Scheduler mainScheduler = MAIN;

    private RetrofitSchedulers() {
    }

    private static ThreadFactory threads(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        };
    }
}
