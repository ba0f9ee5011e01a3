/*
 * Finishes a successful contacts upload. It closes the loading dialog, stores the current time as
 * the last upload time and replies with a success result.
 */
package com.velbeno.gifshow.webview;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;

import io.reactivex.functions.Consumer;

final class UploadContactsSuccessConsumer implements Consumer {
  final UploadContactsHandler handler;
  final ProgressDialogFragment progressDialog;
  final JsCallbackParams params;

  UploadContactsSuccessConsumer(UploadContactsHandler handler,
                                ProgressDialogFragment progressDialog,
                                JsCallbackParams params) {
    this.handler = handler;
    this.progressDialog = progressDialog;
    this.params = params;
  }

  @Override
  public final void accept(Object data) throws Exception {
    progressDialog.dismiss();
    // The timestamp is stored only on success, so a failed upload leaves the previous time in
    // place.
    PreferenceStore.setLastUploadContactsTime(System.currentTimeMillis());
    handler.respond(params.mCallback, new JsSuccessResult());
  }
}
