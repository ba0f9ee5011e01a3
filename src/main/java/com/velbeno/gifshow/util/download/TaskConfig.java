/*
 * Carries download settings (URLs, retry count, buffer size and a completion callback) copied from
 * a Builder, and reports the finished TaskBatch through Callback.
 */
package com.velbeno.gifshow.util.download;

import java.util.List;

public final class TaskConfig {
    Callback callback;
    int retries;
    int bufferSize;
    List<String> urls;

    public interface Callback {
        void onComplete(TaskBatch completed);
    }

    public static final class Builder {
        public Callback callback;
        /**
         * These defaults of 10 retries and a 256 buffer size apply unless same-package code
         * changes them before the TaskConfig is built.
         */
        int retries = 10;
        int bufferSize = 256;
        public List<String> urls;
    }

    public TaskConfig(Builder builder) {
        this.urls = builder.urls;
        this.retries = builder.retries;
        this.bufferSize = builder.bufferSize;
        this.callback = builder.callback;
    }
}
