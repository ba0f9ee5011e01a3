/*
 * Opens the protocol page in the in-app web view. It builds the intent from the protocol URL and
 * tags it with a fixed page URI; with no activity assigned, a click does nothing.
 */
package com.velbeno.gifshow.settings.entries;

import android.view.View;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.webview.WebViewActivity;

public final class ProtocolClickListener implements View.OnClickListener {

    public GifshowActivity activity;

    @Override
    public final void onClick(View view) {
        if (null != this.activity) {
            WebViewActivity.WebViewIntentBuilder builder = new WebViewActivity.WebViewIntentBuilder(this.activity, WebUrls.PROTOCOL_URL);
            builder.pageUri = "ks://protocol";
            this.activity.startActivity(builder.build());
        }
    }

}
