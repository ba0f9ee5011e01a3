/*
 * Decides from a system status response whether to prompt for an app upgrade. It acts only when
 * the device is connected and the response allows upgrading. The prompt shows when the update is
 * forced or more than three days have passed since the stored last-shown time. In that case it
 * saves the version code, posts a BindPhoneEvent carrying it, and shows the upgrade dialog on the
 * top context.
 */
package com.velbeno.gifshow.util;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.BaseActivity;
import com.velbeno.gifshow.events.BindPhoneEvent;
import com.velbeno.gifshow.model.response.SystemStatResponse;
import com.velbeno.utility.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

public final class SystemStatUpdateTask implements Runnable {
    final SystemStatResponse response;

    public SystemStatUpdateTask(SystemStatResponse systemStatResponse) {
        this.response = systemStatResponse;
    }

    public final void run() {
        SystemStatResponse systemStatResponse = this.response;
        if (NetworkUtils.isNetworkConnected(MainApplication.getInstance()) && systemStatResponse.mCanUpgrade) {
            boolean forceUpdate;
            // Holds the milliseconds elapsed since the stored last-shown time, not the current
            // time.
            long currentTimeMillis = System.currentTimeMillis() - PreferenceStore.getLastShowUpdateTime();
            // Only the value 1 counts as forced.
            if (systemStatResponse.mForceUpdate == 1) {
                forceUpdate = true;
            } else {
                forceUpdate = false;
            }
            // 259200000 ms is 3 x 86400000, i.e. three days; because the test is strictly greater,
            // an elapsed time of exactly three days does not prompt.
            if (forceUpdate || currentTimeMillis > 259200000) {
                int versionCode = systemStatResponse.mVersionCode;
                boolean useMarket = systemStatResponse.mUseMarket;
                PreferenceStore.setLatestVersionCode(versionCode);
                BindPhoneEvent bindPhoneEvent = new BindPhoneEvent();
                bindPhoneEvent.versionCode = versionCode;
                EventBus.getDefault().post(bindPhoneEvent);
                // The top context is cast to BaseActivity, so it must be one when this runs.
                UpgradeUtil.showUpgradeDialog((BaseActivity) MainApplication.getTopContext(), versionCode, systemStatResponse.mVersionName, forceUpdate, useMarket, systemStatResponse.mVersionTitle, systemStatResponse.mVersionMessage, systemStatResponse.mDownloadUrl);
            }
        }
    }
}
