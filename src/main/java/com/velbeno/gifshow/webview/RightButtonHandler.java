/*
 * Applies the page's settings to the title bar's right slot. An icon takes priority over text, the
 * other view of the pair is hidden, and the click listener on both views is set or cleared. Unlike
 * the left slot, no default icon is supplied.
 */
package com.velbeno.gifshow.webview;

import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.webview.jsmodel.ui.JsPageButtonParams;

import java.io.Serializable;

final class RightButtonHandler extends JsHandler {
  final WebJsBridge bridge;

  RightButtonHandler(WebJsBridge bridge, WebViewActivity activity) {
    super(activity, JsPageButtonParams.class);
    this.bridge = bridge;
  }

  @Override
  public final void handle(Serializable javaModel) throws Exception {
    JsPageButtonParams jsParams = (JsPageButtonParams) javaModel;
    // A missing mShow counts as false, so the page must ask explicitly for the button to appear.
    if (jsParams.mShow == null ? false : jsParams.mShow) {
      if (jsParams.mIcon != null) {
        bridge.activity.mRightButton.setVisibility(View.VISIBLE);
        bridge.activity.mRightTv.setVisibility(View.INVISIBLE);
        bridge.activity.mRightButton.setImageResource(jsParams.mIcon.mIconId);
      } else if (TextUtils.isEmpty(jsParams.mText)) {
        bridge.activity.mRightTv.setVisibility(View.INVISIBLE);
        bridge.activity.mRightButton.setVisibility(View.INVISIBLE);
        return;
      } else {
        bridge.activity.mRightButton.setVisibility(View.INVISIBLE);
        bridge.activity.mRightTv.setVisibility(View.VISIBLE);
        bridge.activity.mRightTv.setText(jsParams.mText);
      }
      // Clearing both listeners on an empty onClick drops any callback left from a previous call.
      if (TextUtils.isEmpty(jsParams.mOnClick)) {
        bridge.activity.mRightTv.setOnClickListener(null);
        bridge.activity.mRightButton.setOnClickListener(null);
      } else {
        RightButtonClickListener listener = new RightButtonClickListener(this, jsParams);
        bridge.activity.mRightTv.setOnClickListener(listener);
        bridge.activity.mRightButton.setOnClickListener(listener);
      }
    } else {
      bridge.activity.mRightTv.setVisibility(View.INVISIBLE);
      bridge.activity.mRightButton.setVisibility(View.INVISIBLE);
    }
    ((KwaiWebView) bridge.activity.mWebView).setJsSetTopRightButton(true);
  }
}
