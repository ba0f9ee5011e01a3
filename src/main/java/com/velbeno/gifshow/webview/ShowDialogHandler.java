/*
 * Builds a cancelable dialog from the page's title and message, plus up to three buttons. Each
 * button is added only when the page supplied it. Each button gets its own click listener holding
 * the same params, which lets the listener find that button's action list when clicked.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.webview.jsmodel.ui.JsDialogParams;
import com.velbeno.gifshow.widget.DialogBuilder;

import java.io.Serializable;

final class ShowDialogHandler extends JsHandler {
  final WebJsBridge bridge;

  ShowDialogHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JsDialogParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsDialogParams jsParams = (JsDialogParams) javaModel;
    DialogBuilder.Builder builder = Dialogs.builder(bridge.activity);
    builder.setTitle(jsParams.mTitle)
        .setMessage(jsParams.mContent);
    // setCancelable(true) lets the dialog be dismissed without a button click. No cancel listener
    // is set here, so no page callback runs in that case.
    builder.setCancelable(true);
    // The negative and neutral buttons fall back to the NEUTRAL color type when none is given, and
    // the positive button falls back to POSITIVE.
    if (jsParams.mNegativeButton != null) {
      JsDialogParams.ColorType colorType = jsParams.mNegativeButton.mColorType;
      if (colorType == null) {
        colorType = JsDialogParams.ColorType.NEUTRAL;
      }
      builder.setNegativeButton(jsParams.mNegativeButton.mText,
          colorType.mBackground, new DialogNegativeClickListener(this, jsParams));
    }
    if (jsParams.mNeutralButton != null) {
      JsDialogParams.ColorType colorType = jsParams.mNeutralButton.mColorType;
      if (colorType == null) {
        colorType = JsDialogParams.ColorType.NEUTRAL;
      }
      builder.setNeutralButton(jsParams.mNeutralButton.mText,
          colorType.mBackground, new DialogNeutralClickListener(this, jsParams));
    }
    if (jsParams.mPositiveButton != null) {
      JsDialogParams.ColorType colorType = jsParams.mPositiveButton.mColorType;
      if (colorType == null) {
        colorType = JsDialogParams.ColorType.POSITIVE;
      }
      builder.setPositiveButton(jsParams.mPositiveButton.mText,
          colorType.mBackground, new DialogPositiveClickListener(this, jsParams));
    }
    builder.show();
  }
}
