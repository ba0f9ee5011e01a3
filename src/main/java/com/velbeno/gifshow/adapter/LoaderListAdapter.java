package com.velbeno.gifshow.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;

import java.util.Collection;

/**
 * List adapter filled by a loader; each delivered result replaces the whole list.
 */
public abstract class LoaderListAdapter<T> extends ListBaseAdapter<T> implements LoaderManager.LoaderCallbacks {

    protected Context context;

    private LoaderListAdapter<T>.DelayedNotifier notifier;
    private Handler handler;

    public ResultCallback2<T> resultCallback;

    private final class DelayedNotifier implements Runnable {
        private T value;

        DelayedNotifier() {
        }

        public synchronized final void setValue(T v) {
            value = v;
        }

        @Override
        public synchronized final void run() {
        }
    }

    public LoaderListAdapter(Context context) {
        // Bound to the main looper so a posted notifier runs on the UI thread.
        handler = new Handler(context.getMainLooper());
        notifier = new DelayedNotifier();
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does nothing while no result callback is set. Null data cancels a pending notifier instead
     * of posting it.
     */
    protected final void postResult(T data) {
        if (resultCallback != null) {
            notifier.setValue(data);
            if (data == null) {
                handler.removeCallbacks(notifier);
            } else {
                handler.post(notifier);
            }
        }
    }

    @Override
    public android.support.v4.content.Loader<Collection<T>> onCreateLoader(int id, final Bundle args) {
        return new android.support.v4.content.AsyncTaskLoader<Collection<T>>(this.context) {
            @Override
            protected final void onStartLoading() {
                forceLoad();
            }
            @Override
            public final Collection<T> loadInBackground() {
                return LoaderListAdapter.this.loadInBackground(this, args);
            }
        };
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        clear();
        notifyDataSetChanged();
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Collection<T> result = (Collection<T>) data;
        // Clear before adding so the list holds only this result; a null result fails in addAll.
        clear();
        addAll(result);
        notifyDataSetChanged();
        if (this.resultCallback != null) {
            // The callback runs after the view is notified, so it sees the updated list.
            this.resultCallback.onResult(result);
        }
    }

    public abstract Collection<T> loadInBackground(android.support.v4.content.AsyncTaskLoader<Collection<T>> data, Bundle bundle);

    public interface ResultCallback2<T> {
        void onResult(Collection<T> data);
    }
}
