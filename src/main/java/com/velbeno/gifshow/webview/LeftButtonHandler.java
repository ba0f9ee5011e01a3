/*
 * Applies the page's settings to the title bar's left slot, which holds an icon button and a text
 * view. An icon wins over text, the other view of the pair is hidden, and the click listener on
 * both views is set or cleared. The web view is then flagged that the page has set the left
 * button.
 */
package com.velbeno.gifshow.webview;

import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.webview.jsmodel.ui.JsPageButtonParams;

import java.io.Serializable;

final class LeftButtonHandler extends JsHandler {
  final WebJsBridge bridge;

  LeftButtonHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JsPageButtonParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsPageButtonParams jsParams = (JsPageButtonParams) javaModel;
    // A missing mShow defaults to true, whereas the right button treats a missing value as hidden.
    jsParams.mShow = jsParams.mShow == null ? true : jsParams.mShow;
    if (jsParams.mShow) {
      // With neither an icon nor text, the BACK icon is filled in, so an empty request still shows
      // a back button.
      if (jsParams.mIcon == null && TextUtils.isEmpty(jsParams.mText)) {
        jsParams.mIcon = JsPageButtonParams.Icon.BACK;
      }
      if (jsParams.mIcon != null) {
        bridge.activity.mLeftButton.setVisibility(View.VISIBLE);
        bridge.activity.mLeftTv.setVisibility(View.INVISIBLE);
        bridge.activity.mLeftButton.setImageResource(jsParams.mIcon.mIconId);
      } else if (TextUtils.isEmpty(jsParams.mText)) {
        bridge.activity.mLeftTv.setVisibility(View.INVISIBLE);
        bridge.activity.mLeftButton.setVisibility(View.INVISIBLE);
        return;
      } else {
        bridge.activity.mLeftButton.setVisibility(View.INVISIBLE);
        bridge.activity.mLeftTv.setVisibility(View.VISIBLE);
        bridge.activity.mLeftTv.setText(jsParams.mText);
      }
      // An empty onClick removes the listeners from both views, so a callback from an earlier call
      // cannot fire.
      if (TextUtils.isEmpty(jsParams.mOnClick)) {
        bridge.activity.mLeftTv.setOnClickListener(null);
        bridge.activity.mLeftButton.setOnClickListener(null);
      } else {
        LeftButtonClickListener listener = new LeftButtonClickListener(this, jsParams);
        bridge.activity.mLeftTv.setOnClickListener(listener);
        bridge.activity.mLeftButton.setOnClickListener(listener);
      }
    } else {
      bridge.activity.mLeftTv.setVisibility(View.INVISIBLE);
      bridge.activity.mLeftButton.setVisibility(View.INVISIBLE);
    }
    ((KwaiWebView) bridge.activity.mWebView).setJsSetTopLeftButton(true);
  }
}
