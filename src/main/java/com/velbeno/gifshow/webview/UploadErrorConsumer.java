/*
 * Ends a failed media upload once any retries allowed in uploadFile are used up or refused. It
 * dismisses the progress dialog and replies with code 412 and operation_failed.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.webview.component.SelectAndUploadMediaParams;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;

import io.reactivex.functions.Consumer;

final class UploadErrorConsumer implements Consumer {
  final SelectAndUploadMediaHandler handler;
  final ProgressDialogFragment progressDialog;
  final SelectAndUploadMediaParams params;

  UploadErrorConsumer(SelectAndUploadMediaHandler handler,
                      ProgressDialogFragment progressDialog,
                      SelectAndUploadMediaParams params) {
    this.handler = handler;
    this.progressDialog = progressDialog;
    this.params = params;
  }

  @Override
  public final void accept(Object data) throws Exception {
    // Dismissing here is required because uploadFile made the dialog non-cancelable, so the user
    // cannot close it.
    progressDialog.dismiss();
    handler.respond(params.mCallback,
        new JsErrorResult(412, AppResources.StringRes.operation_failed));
  }
}
