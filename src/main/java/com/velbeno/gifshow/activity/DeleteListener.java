/*
 * Handles the confirm button of the delete dialog opened from the review screen's more menu. It
 * removes the file or folder behind the project currently shown in the pager, clears that file's
 * cached metadata and logs the action. On success it closes the review screen with an OK result.
 */
package com.velbeno.gifshow.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.ShareProject;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.FileUtils;

import java.io.File;

final class DeleteListener implements DialogInterface.OnClickListener {
    final ReviewActivity activity;

    DeleteListener(ReviewActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ShareProject project = this.activity.adapter.getProject(this.activity.viewPager.getCurrentItem());
        // When there is no project, no path, or the file is already gone, nothing happens and the
        // dialog simply closes.
        if (project != null && !TextUtils.isEmpty(project.getFilePath())) {
            File file = new File(project.getFilePath());
            if (file.exists()) {
                FileMetaHelper fileMetaHelper = FileMetaHelper.getInstance();
                this.activity.getApplicationContext();
                fileMetaHelper.deleteCache(file.getAbsolutePath());
                LogDispatcher.reportDeferred(this.activity.getUrl(), "delete");
                // File.delete removes only empty directories, so a folder's contents are emptied
                // first.
                if (file.isDirectory()) {
                    FileUtils.cleanDirectory(file);
                }
                if (file.delete()) {
                    // The toast is queued for the next activity because this one finishes right
                    // after.
                    ToastUtil.infoInPendingActivity(null, AppResources.StringRes.remove_finish, new Object[0]);
                    this.activity.setResult(-1);
                    this.activity.finish();
                    return;
                }
                ToastUtil.alert(AppResources.StringRes.remove_fail, new Object[0]);
            }
        }
    }
}
