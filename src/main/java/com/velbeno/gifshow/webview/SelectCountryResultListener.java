/*
 * Replies to the page with the country code picked in the selector, or with a code 0 cancel error
 * when no usable result came back.
 */
package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.content.Intent;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.webview.jsmodel.component.JsCountryCodeResult;

final class SelectCountryResultListener implements ActivityResultListener {
  final SelectCountryHandler handler;
  final JsCallbackParams params;

  SelectCountryResultListener(SelectCountryHandler handler, JsCallbackParams params) {
    this.handler = handler;
    this.params = params;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A null intent is treated as a cancel even when the result code is RESULT_OK.
    if (resultCode == Activity.RESULT_OK && data != null) {
      // substring(1) drops the first character of the extra, so a value like "+44" reaches the
      // page as "44".
      String countyCode = data.getStringExtra("COUNTRY_CODE").substring(1);
      this.handler.respond(this.params.mCallback, new JsCountryCodeResult(countyCode));
    } else {
      this.handler.respond(this.params.mCallback,
          new JsErrorResult(0, AppResources.StringRes.user_canceled));
    }
  }
}
