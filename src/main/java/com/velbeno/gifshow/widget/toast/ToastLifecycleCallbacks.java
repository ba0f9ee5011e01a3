/*
 * Ties toasts to activity visibility: on resume it asks ToastUtil to show any toast pending for
 * that activity's class, and on pause it cancels the toast that ToastUtil reports as current.
 */
package com.velbeno.gifshow.widget.toast;

import android.app.Activity;

import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleListener;
import com.velbeno.gifshow.util.ToastUtil;

public final class ToastLifecycleCallbacks extends ActivityLifecycleListener {
    @Override
    public final void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        ToastUtil.showPendingActivityToast(activity.getClass());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (ToastUtil.getCurrentToast() != null) {
            ToastUtil.getCurrentToast().cancel();
        }
    }
}
