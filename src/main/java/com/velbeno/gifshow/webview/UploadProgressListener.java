/*
 * Forwards multipart upload progress to the progress dialog that uploadFile shows.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.retrofit.multipart.MultipartProgressListener;

final class UploadProgressListener implements MultipartProgressListener {
  final SelectAndUploadMediaHandler handler;
  final ProgressDialogFragment progressDialog;

  UploadProgressListener(SelectAndUploadMediaHandler handler,
                         ProgressDialogFragment progressDialog) {
    this.handler = handler;
    this.progressDialog = progressDialog;
  }

  @Override
  public final boolean onProgress(int progress, int total) {
    progressDialog.updateProgress(progress, total);
    // Always returns false after passing the current and total counts to the dialog.
    return false;
  }
}
