package com.velbeno.gifshow.util.resource;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.ArrayUtils;

import java.io.File;

/**
 * Shows the download of a resource category that a screen needs, such as the filters, with its
 * progress, and closes when it is done.
 */
public final class ResourceDownloadDialog {
    private final Activity activity;
    private final ResourceManager.Category category;
    private ProgressDialog dialog;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra("resource.intent.action.EXTRA_CATEGORY") != category) {
                return;
            }
            ResourceIntent.Status status = (ResourceIntent.Status) intent.getSerializableExtra("resource.intent.action.EXTRA_STATUS");
            if (status == ResourceIntent.Status.DOWNLOADING) {
                if (dialog != null) {
                    dialog.setProgress((int) (100 * intent.getFloatExtra("resource.intent.action.EXTRA_PROGRESS", 0f)));
                }
            } else {
                if (status == ResourceIntent.Status.FAILED) {
                    ToastUtil.alert(AppResources.StringRes.fail_download);
                }
                dismiss();
            }
        }
    };

    public ResourceDownloadDialog(Activity activity, ResourceManager.Category category) {
        this.activity = activity;
        this.category = category;
    }

    /**
     * Whether the category's files are in place.
     */
    public static boolean isDownloaded(ResourceManager.Category category) {
        File dir = new File(ResourceManager.getResourceDir(category));
        return dir.exists() && !ArrayUtils.isEmpty(dir.listFiles());
    }

    /**
     * True when the files are in place; otherwise starts their download and tells the user.
     */
    public static boolean checkDownloaded(ResourceManager.Category category) {
        if (isDownloaded(category)) {
            return true;
        }
        if (!ResourceManager.isDownloading(category)) {
            ResourceManager.fetchConfigAndDownload(category);
        }
        ToastUtil.info(AppResources.StringRes.downloading);
        return false;
    }

    /**
     * True when the files are in place; otherwise shows the download over the top page.
     */
    public static boolean showIfNeeded(ResourceManager.Category category) {
        if (isDownloaded(category)) {
            return true;
        }
        Activity top = MainApplication.getTopActivity();
        if (top != null && !top.isFinishing()) {
            new ResourceDownloadDialog(top, category).show();
        }
        return false;
    }

    /**
     * Shows the progress and starts the download unless it runs already.
     */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage(activity.getString(AppResources.StringRes.downloading));
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dismiss();
            }
        });
        IntentFilter filter = new IntentFilter("resource.intent.action.DOWNLOAD_STATUS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(statusReceiver, filter);
        }
        dialog.show();
        if (!ResourceManager.isDownloading(category)) {
            ResourceManager.fetchConfigAndDownload(category);
        }
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            activity.unregisterReceiver(statusReceiver);
            dialog.dismiss();
        } catch (RuntimeException e) {
            // the page is already gone
        }
        dialog = null;
    }
}
