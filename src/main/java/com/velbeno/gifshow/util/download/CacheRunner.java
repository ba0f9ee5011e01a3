package com.velbeno.gifshow.util.download;

import com.velbeno.utility.IoUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches each URL of a config once, so the caches on the way hold it, and reports a task per
 * URL to the config's callback.
 */
public final class CacheRunner {

    /**
     * Reads every URL to its end, trying each up to the config's retries. A task is verified when
     * its whole body came; otherwise its message holds the last error. Blocks until all are done.
     */
    public static void execute(TaskConfig config) {
        TaskBatch batch = new TaskBatch();
        for (String url : config.urls) {
            TaskBatch.Task task = new TaskBatch.Task();
            task.name = url;
            batch.tasks.add(task);
            for (int attempt = 0; attempt <= config.retries && !task.verified; attempt++) {
                fetch(url, task, config.bufferSize);
            }
            if (task.verified) {
                batch.completed.add(task);
            }
        }
        if (config.callback != null) {
            config.callback.onComplete(batch);
        }
    }

    private static void fetch(String url, TaskBatch.Task task, int bufferSize) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            task.total = connection.getContentLength();
            input = connection.getInputStream();
            byte[] buffer = new byte[bufferSize];
            int count;
            task.done = 0;
            while ((count = input.read(buffer)) != -1) {
                task.done += count;
            }
            if (task.total <= 0) {
                task.total = task.done;
            }
            task.verified = task.done == task.total;
            task.message = task.verified ? null : "incomplete";
            task.details.add(connection.getResponseCode() + " " + task.done + "B");
        } catch (Exception e) {
            task.message = e.toString();
            task.details.add(task.message);
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.disconnect(connection);
        }
    }
}
