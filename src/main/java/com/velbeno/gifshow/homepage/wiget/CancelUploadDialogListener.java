/*
 * Handles a click in the upload-cancel dialog. When the clicked entry matches cancel_upload, the
 * entry the uploading list adds, it cancels that post work by id through the manager. It then
 * closes the dialog through the list view that opened it.
 */
package com.velbeno.gifshow.homepage.wiget;

import android.content.DialogInterface;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.postwork.PostWorkInfo;

final class CancelUploadDialogListener implements DialogInterface.OnClickListener {
    final VideoUploadingListView.UploadItemAdapter uploadItemAdapter;
    final PostWorkInfo info;

    CancelUploadDialogListener(
            VideoUploadingListView.UploadItemAdapter uploadItemAdapter, PostWorkInfo info) {
        this.uploadItemAdapter = uploadItemAdapter;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == R.string.cancel_upload) {
            MainApplication.getPostWorkManager().cancel(this.info.id, false);
            this.uploadItemAdapter.getOuter().dismissCancelDialog();
        }
    }
}
