/*
 * Shared by the left text view and the left icon button. A click on either replies to the page
 * callback named by onClick, with a null result.
 */
package com.velbeno.gifshow.webview;

import android.view.View;

import com.velbeno.gifshow.webview.jsmodel.ui.JsPageButtonParams;

final class LeftButtonClickListener implements View.OnClickListener {
  final LeftButtonHandler handler;
  final JsPageButtonParams params;

  LeftButtonClickListener(LeftButtonHandler handler, JsPageButtonParams params) {
    this.handler = handler;
    this.params = params;
  }

  @Override
  public final void onClick(View v) {
    handler.respond(this.params.mOnClick, null);
  }
}
