/*
 * Loads a RecyclerView adapter's items through a task run on ThreadPools.EXECUTOR. load() creates
 * the task, whose doInBackground calls the subclass's loadData, and its onPostExecute hands the
 * result to onDataLoaded unless the task was cancelled. onDataLoaded replaces the items and then
 * reports the same collection to callback. loadTask is the only record of the current task and is
 * replaced only when empty or cancelled, so at most one uncancelled load exists at a time.
 */
package com.velbeno.gifshow.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.velbeno.gifshow.recycler.widget.RecyclerAdapter;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.ThreadPools;

import java.util.Collection;

public abstract class AsyncLoadRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerAdapter<T, VH> {

    /**
     * Used only to reach the main looper for handler.
     */
    private Context mContext;

    AsyncTask<Bundle, Integer, Collection<T>> loadTask;
    protected AsyncLoadRecyclerAdapter<T, VH>.DelayedNotifier notifier;
    protected Handler handler;

    public ResultCallback2<T> callback;

    protected final class DelayedNotifier implements Runnable {
        private T value;

        DelayedNotifier() {}

        public synchronized final void setValue(T v) {
            this.value = v;
        }

        @Override
        public synchronized final void run() {
        }
    }

    public AsyncLoadRecyclerAdapter(Context context) {
        this.mContext = context;
        // A Handler on the main looper runs whatever is posted to it on the UI thread, whichever
        // thread posts.
        this.handler = new Handler(this.mContext.getMainLooper());
        this.notifier = new DelayedNotifier();
    }

    public void onDataLoaded(Collection<T> data) {
        // Clearing first makes each result replace the list rather than append to it; callback
        // then receives the same collection that was added.
        clear();
        addItems(data);
        if (this.callback != null) {
            this.callback.onResult(data);
        }
    }

    public final void load() {
        // Start a new load only if none is running or the previous one was cancelled.
        if (this.loadTask == null || this.loadTask.cancelled.get()) {
            // Both completion paths set loadTask back to null, if it still holds this task, so a
            // later load() can start a new task.
            this.loadTask = new AsyncTask<Bundle, Integer, Collection<T>>() {
                @Override
                protected final void onCancelled() {
                    // Compared by identity so that an old cancelled task, already replaced by a
                    // newer load, leaves the newer task's reference alone.
                    if (loadTask == this) {
                        loadTask = null;
                    }
                }

                @Override
                protected final void onPostExecute(Collection<T> result) {
                    // Drops the result of a task that was cancelled while it ran.
                    if (!this.cancelled.get()) {
                        onDataLoaded(result);
                    }
                    if (loadTask == this) {
                        loadTask = null;
                    }
                }

                @Override
                protected final Collection<T> doInBackground(Bundle... params) {
                    // The running task itself is passed to loadData.
                    return (Collection) loadData(this);
                }
            };
            // A single null Bundle is passed; doInBackground never reads params.
            this.loadTask.executeOnExecutor(ThreadPools.EXECUTOR, (Bundle[]) new Bundle[]{null});
        }
    }

    public final void cancelLoad() {
        // Only marks the task cancelled; loadTask stays set, and the next load() sees the flag and
        // starts a fresh task.
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
    }

    /**
     * Called from doInBackground with the running task as its argument.
     */
    public abstract Collection<T> loadData(AsyncTask<Bundle, Integer, Collection<T>> asyncTask);

    public interface ResultCallback2<T> {
        void onResult(Collection<T> collection);
    }
}
