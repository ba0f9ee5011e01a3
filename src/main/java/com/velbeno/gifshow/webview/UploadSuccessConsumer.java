package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.webview.jsmodel.component.JsSelectAndUploadMediaParams;

import io.reactivex.functions.Consumer;

final class UploadSuccessConsumer implements Consumer {
  final SelectAndUploadMediaHandler handler;
  final ProgressDialogFragment progressDialog;
  final JsSelectAndUploadMediaParams params;

  UploadSuccessConsumer(SelectAndUploadMediaHandler handler,
                        ProgressDialogFragment progressDialog,
                        JsSelectAndUploadMediaParams params) {
    this.handler = handler;
    this.progressDialog = progressDialog;
    this.params = params;
  }

  @Override
  public final void accept(Object data) throws Exception {
    progressDialog.dismiss();
    handler.respond(params.mCallback, new JsSuccessResult());
  }
}
