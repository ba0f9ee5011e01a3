/*
 * Handles a failed contacts upload by dismissing the loading dialog and replying with code 412 and
 * operation_failed. The failure value itself is not inspected.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;

import io.reactivex.functions.Consumer;

final class UploadContactsErrorConsumer implements Consumer {
  final UploadContactsHandler handler;
  final ProgressDialogFragment progressDialog;
  final JsCallbackParams params;

  UploadContactsErrorConsumer(UploadContactsHandler handler,
                              ProgressDialogFragment progressDialog,
                              JsCallbackParams params) {
    this.handler = handler;
    this.progressDialog = progressDialog;
    this.params = params;
  }

  @Override
  public final void accept(Object data) throws Exception {
    // The dialog is dismissed before the reply so it does not stay on screen.
    progressDialog.dismiss();
    handler.respond(params.mCallback,
        new JsErrorResult(412, AppResources.StringRes.operation_failed));
  }
}
