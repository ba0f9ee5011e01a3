/*
 * Progress task that clears the cache in the background, feeding progress through
 * CleanupProgressListener, and then shows a toast with the number of deleted files. onDone runs
 * after both success and cancellation, so callers can reset their state either way.
 */
package com.velbeno.gifshow.util;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;

final class CleanupTask extends Dialogs.ProgressTask {

    final Runnable onDone;

    CleanupTask(GifshowActivity activity, Runnable onDone) {
        super(activity);
        this.onDone = onDone;
    }

    protected final Object doInBackground(Object[] objects) {
        return CacheCleaner.clearCache(new CleanupProgressListener(this));
    }

    protected final void onPostExecute(Object o) {
        Integer deleted = (Integer) o;
        super.onPostExecute(deleted);
        ToastUtil.info(AppResources.StringRes.n_files_deleted, deleted.intValue());
        if (onDone != null) {
            onDone.run();
        }
    }

    protected final void onCancelled() {
        super.onCancelled();
        if (onDone != null) {
            onDone.run();
        }
    }
}
