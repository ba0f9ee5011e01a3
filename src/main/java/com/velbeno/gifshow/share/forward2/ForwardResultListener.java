/*
 * Turns the outcome of a platform share started by PhotoForwarder into a toast for the user and a
 * PhotoShareReporter record. Each record is keyed by the captured target's share type and the long
 * share url given at construction. On success or failure, the toast shows at once when the result
 * map holds showToastImmediately as true; otherwise it is queued for the forwarder's activity
 * class. A cancel only reports. Each callback ignores the target it is passed and uses the one
 * captured here.
 */
package com.velbeno.gifshow.share.forward2;

import android.util.Log;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.share.platform.ShareTarget.ShareListener;
import com.velbeno.gifshow.share.report.PhotoShareReporter;
import com.velbeno.gifshow.util.ToastUtil;

import java.util.Map;

final class ForwardResultListener implements ShareListener {
    final PhotoForwarder forwarder;
    final ShareTarget target;
    final String shareUrl;

    ForwardResultListener(PhotoForwarder photoForwarder, ShareTarget shareTarget, String shareUrl) {
        this.forwarder = photoForwarder;
        this.target = shareTarget;
        this.shareUrl = shareUrl;
    }

    @Override
    public final void onSuccess(ShareTarget shareTarget, Map<String, Object> map) {
        // The map must not be null. A present showToastImmediately value must be a non-null
        // Boolean, or the cast or unboxing throws.
        if (map.containsKey("showToastImmediately") && ((Boolean) map.get("showToastImmediately")).booleanValue()) {
            ToastUtil.notify(MainApplication.getInstance().getString(StringRes.forward_successfully));
        } else if (!this.target.getShareType().equals("facebook_kwai")) {
            ToastUtil.notifyInPendingActivity(this.forwarder.activity.getClass(), MainApplication.getInstance().getString(StringRes.forward_successfully));
        }
        PhotoShareReporter.reportSuccess(this.forwarder.photo, this.target.getShareType(), this.shareUrl, false);
    }

    @Override
    public final void onFailure(Throwable throwable, Map<String, Object> map) {
        if (map.containsKey("showToastImmediately") && ((Boolean) map.get("showToastImmediately")).booleanValue()) {
            ToastUtil.alert(MainApplication.getInstance().getString(StringRes.forward_failed));
        } else {
            ToastUtil.alertInPendingActivity(this.forwarder.activity.getClass(), MainApplication.getInstance().getString(StringRes.forward_failed));
        }
        // The full stack trace text is sent as the failure reason, along with the long url.
        PhotoShareReporter.reportFailure(this.forwarder.photo, this.target.getShareType(), Log.getStackTraceString(throwable), this.shareUrl, false);
    }

    @Override
    public final void onCancel(ShareTarget shareTarget, Map<String, Object> map) {
        PhotoShareReporter.reportCancel(this.forwarder.photo, this.target.getShareType(), this.shareUrl, false);
    }
}
