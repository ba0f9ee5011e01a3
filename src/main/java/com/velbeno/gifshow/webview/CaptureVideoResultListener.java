/*
 * Converts the authentication camera's result into a page reply. On RESULT_OK it reads the
 * snapshot file named in the intent back as base64. Otherwise the intent's errorCode chooses among
 * a fixed set of error results, each paired with its own message string. Both branches end in a
 * single respond call with the stored callback name.
 */
package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.content.Intent;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.webview.jsmodel.component.JsVideoCaptureParams;
import com.velbeno.gifshow.webview.jsmodel.component.JsVideoCaptureResult;

import java.io.File;

@SuppressWarnings("unused")
final class CaptureVideoResultListener implements ActivityResultListener {
  final CaptureCertVideoHandler handler;
  final JsVideoCaptureParams params;

  CaptureVideoResultListener(CaptureCertVideoHandler handler, JsVideoCaptureParams jsParams) {
    this.handler = handler;
    this.params = jsParams;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    String callback = this.params.mCallback;
    Object result;
    if (resultCode == Activity.RESULT_OK) {
      // The snapshot extra holds a file path, and the page receives the file's bytes as base64
      // rather than the path.
      result = new JsVideoCaptureResult();
      ((JsVideoCaptureResult) result).mSnapshot =
          AppDirectories.encodeFileToBase64(new File(data.getStringExtra("snapshot")));
    } else {
      // A missing errorCode extra defaults to 412, which falls to the default branch and the
      // operation_failed message. An unlisted code such as 417 is also reported as 412.
      switch (data.getIntExtra("errorCode", 412)) {
        case 0:
          result = new JsErrorResult(0,
              MainApplication.getInstance().getString(AppResources.StringRes.user_canceled));
          break;
        case 415:
          result = new JsErrorResult(415,
              MainApplication.getInstance().getString(AppResources.StringRes.live_auth_record_fail));
          break;
        case 416:
          result = new JsErrorResult(416,
              MainApplication.getInstance().getString(AppResources.StringRes.live_auth_upload_fail));
          break;
        default:
          result = new JsErrorResult(412,
              MainApplication.getInstance().getString(AppResources.StringRes.operation_failed));
          break;
      }
    }
    this.handler.respond(callback, result);
  }
}
