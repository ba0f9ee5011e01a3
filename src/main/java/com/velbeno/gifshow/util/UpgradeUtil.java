package com.velbeno.gifshow.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.BaseActivity;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * Offers a new version of the app: a dialog with the server's title and message, which opens the
 * app store or downloads the package.
 */
public final class UpgradeUtil {

    /**
     * Shows the offer; a forced update can't be put off or dismissed. The time shown is stored,
     * so the next offer waits its interval.
     */
    public static void showUpgradeDialog(final BaseActivity activity, int versionCode, String versionName, boolean force,
                                         final boolean useMarket, String title, String message, final String downloadUrl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PreferenceStore.setLastShowUpdateTime(System.currentTimeMillis());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? activity.getString(AppResources.StringRes.check_upgrade) + " " + versionName : title)
                .setMessage(message)
                .setCancelable(!force)
                .setPositiveButton(AppResources.StringRes.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upgrade(activity, useMarket, downloadUrl);
                    }
                });
        if (!force) {
            builder.setNegativeButton(AppResources.StringRes.remind_me_later, null);
        }
        builder.show();
    }

    /**
     * Opens the app's store page when asked to and a store is there; otherwise downloads the
     * package with the system's download manager and keeps the download's id.
     */
    static void upgrade(Context context, boolean useMarket, String downloadUrl) {
        if (useMarket || TextUtils.isEmpty(downloadUrl)) {
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            if (DeviceInfo.isPackageInstalled(context, "com.android.vending") || TextUtils.isEmpty(downloadUrl)) {
                market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(market);
                } catch (Exception e) {
                    // no store on this device
                    e.printStackTrace();
                }
                return;
            }
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(downloadUrl).getLastPathSegment());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        PreferenceStore.setUpgradeAppDownloadId((int) manager.enqueue(request));
    }
}
