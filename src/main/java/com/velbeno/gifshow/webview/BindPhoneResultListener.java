/*
 * Turns the result of the phone-binding screen into a page reply: a success result for RESULT_OK,
 * otherwise an error with code 0 and the user_canceled string.
 */
package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.content.Intent;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.callback.result.ActivityResultListener;

final class BindPhoneResultListener implements ActivityResultListener {
  final BindPhoneHandler handler;
  final JsCallbackParams params;

  BindPhoneResultListener(BindPhoneHandler handler, JsCallbackParams params) {
    this.handler = handler;
    this.params = params;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any code other than RESULT_OK is reported exactly like a cancel, whether the user backed out
    // or the screen failed.
    if (resultCode == Activity.RESULT_OK) {
      handler.respond(params.mCallback, new JsSuccessResult());
    } else {
      handler.respond(params.mCallback,
          new JsErrorResult(0, AppResources.StringRes.user_canceled));
    }
  }
}
