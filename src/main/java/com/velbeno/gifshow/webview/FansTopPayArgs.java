/*
 * Holds a pay handler and its parsed params together, with no behavior beyond keeping both
 * references.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.webview.jsmodel.component.JsFansTopPayParams;

@SuppressWarnings("unused")
final class FansTopPayArgs {
  final FansTopPayHandler handler;
  final JsFansTopPayParams params;

  FansTopPayArgs(FansTopPayHandler handler, JsFansTopPayParams params) {
    this.handler = handler;
    this.params = params;
  }

}
