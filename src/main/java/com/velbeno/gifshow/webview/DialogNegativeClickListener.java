/*
 * Runs the negative button's actions, in list order, when that button of the dialog built by
 * ShowDialogHandler is clicked. JS_CALLBACK replies to the callback named by the url, WEB loads
 * the url in the same web view, and any other type goes to ActionHandler.
 */
package com.velbeno.gifshow.webview;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.velbeno.gifshow.model.Action;
import com.velbeno.gifshow.model.ActionType;
import com.velbeno.gifshow.util.ActionHandler;
import com.velbeno.gifshow.webview.jsmodel.ui.JsDialogParams;

final class DialogNegativeClickListener implements DialogInterface.OnClickListener {
  final ShowDialogHandler handler;
  final JsDialogParams params;

  DialogNegativeClickListener(ShowDialogHandler handler, JsDialogParams params) {
    this.handler = handler;
    this.params = params;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // mNegativeButton is non-null here because ShowDialogHandler attaches this listener only when
    // that button exists. A null action list runs nothing, and an action missing a url or type is
    // skipped while the loop continues.
    if (params.mNegativeButton.mActions != null) {
      for (Action action : params.mNegativeButton.mActions) {
        if (!TextUtils.isEmpty(action.mUrl) && action.mActionType != null) {
          if (action.mActionType == ActionType.JS_CALLBACK) {
            if (!TextUtils.isEmpty(action.mUrl)) {
              handler.respond(action.mUrl, null);
            }
          } else if (action.mActionType == ActionType.WEB) {
            handler.bridge.activity.mWebView.loadUrl(action.mUrl);
          } else {
            ActionHandler.handleAction(this.handler.bridge.activity, action, null);
          }
        }
      }
    }
  }
}
