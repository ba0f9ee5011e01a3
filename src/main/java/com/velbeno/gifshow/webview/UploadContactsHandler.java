/*
 * Reads the device contacts as one string, base64-encodes its UTF-8 bytes and uploads the result
 * while a loading dialog is shown. The success and error consumers share that dialog, and each of
 * them dismisses it and replies to the page.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.util.ContactHelper;
import com.velbeno.retrofit.function.ResponseTransformer;

import java.io.Serializable;

final class UploadContactsHandler extends JsHandler {
  final WebJsBridge bridge;

  UploadContactsHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsCallbackParams jsParams = (JsCallbackParams) javaModel;
    String contacts = ContactHelper.readContacts(null, false);
    String base64 = "";
    try {
      // A null contacts string also throws inside this try, so it too ends as an empty upload.
      base64 = new org.apache.commons.codec.binary.Base64().encodeToString(contacts.getBytes("UTF-8"));
    } catch (Throwable e) {
      // An empty string is uploaded when encoding fails.
    }
    final ProgressDialogFragment runner = new ProgressDialogFragment();
    runner.setTitle(bridge.activity.getString(AppResources.StringRes.model_loading));
    runner.show(bridge.activity.getSupportFragmentManager(), "runner");
    // ResponseTransformer maps the raw response before the consumers see it. An exception it
    // throws reaches the error consumer rather than the success one.
    MainApplication.getHttpsService()
        .uploadContacts(base64, false)
        .map(new ResponseTransformer())
        .subscribe(new UploadContactsSuccessConsumer(this, runner, jsParams),
            new UploadContactsErrorConsumer(this, runner, jsParams));
  }
}
