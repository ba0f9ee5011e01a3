package com.velbeno.utility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台任务：doInBackground在线程池中执行，onPreExecute、onProgressUpdate、onPostExecute和
 * onCancelled在主线程执行。每个任务只能执行一次。
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * Message codes of sHandler.
     */
    static final int MESSAGE_POST_RESULT = 1;
    static final int MESSAGE_POST_PROGRESS = 2;

    public static final Executor THREAD_POOL_EXECUTOR = ThreadPools.EXECUTOR;
    public static final Executor EXECUTOR = THREAD_POOL_EXECUTOR;
    public static final Executor DEFAULT_EXECUTOR = THREAD_POOL_EXECUTOR;
    public static final Executor TASK_EXECUTOR = THREAD_POOL_EXECUTOR;
    public static final Executor BACKGROUND_EXECUTOR = ThreadPools.BACKGROUND_EXECUTOR;

    /**
     * Delivers results (code 1) and progress (code 2) of any task to the main thread; the object
     * of a message is an AsyncTaskResult.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            if (msg.what == MESSAGE_POST_RESULT) {
                result.task.finish(result.data[0]);
            } else if (msg.what == MESSAGE_POST_PROGRESS) {
                result.task.onProgressUpdate(result.data);
            }
        }
    };

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * A task and the values it hands to the main thread.
     */
    public static final class AsyncTaskResult {
        final AsyncTask task;
        final Object[] data;

        public AsyncTaskResult(AsyncTask task, Object... data) {
            this.task = task;
            this.data = data;
        }
    }

    public final AtomicBoolean cancelled = new AtomicBoolean();
    protected volatile Status status = Status.PENDING;
    /**
     * The background run of this task: get() gives doInBackground's result, or throws when it
     * failed or never ran.
     */
    protected FutureTask<Result> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Receives what publishProgress was given.
     */
    protected void onProgressUpdate(Object... values) {
    }

    /**
     * Called instead of onPostExecute when the task was cancelled; the default calls
     * onCancelled().
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Marks the task cancelled: its result goes to onCancelled. A running doInBackground is not
     * interrupted; it may check isCancelled.
     */
    public void cancel() {
        cancelled.set(true);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Runs onPreExecute on the calling thread, which should be the main thread, then
     * doInBackground on the executor.
     *
     * @throws IllegalStateException when the task was already executed
     */
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("the task was already executed");
        }
        status = Status.RUNNING;
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                Result result = null;
                try {
                    if (!cancelled.get()) {
                        result = doInBackground(params);
                    }
                } catch (Throwable t) {
                    cancelled.set(true);
                    throw t;
                } finally {
                    sHandler.obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult(AsyncTask.this, result)).sendToTarget();
                }
                return result;
            }
        });
        executor.execute(future);
        return this;
    }

    protected final void publishProgress(Progress... values) {
        if (!cancelled.get()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult(this, (Object[]) values)).sendToTarget();
        }
    }

    private void finish(Object result) {
        if (cancelled.get()) {
            onCancelled((Result) result);
        } else {
            onPostExecute((Result) result);
        }
        status = Status.FINISHED;
    }
}
