/*
 * Ad landing page that logs a show event when created and, when destroyed, a stay event holding
 * its total lifetime since the first start and its summed visible time. onStart and onStop add up
 * the visible time in AdStayTimer, and onDestroy reports it and then resets it. Finishing while
 * this is the task's root starts HomeActivity.
 */
package com.velbeno.gifshow.advertisement;

import android.content.Intent;
import android.os.Bundle;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.advertisement.log.EventType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.webview.WebViewPlugin;
import com.velbeno.gifshow.webview.WebViewActivity;

public class AdWebViewActivity extends WebViewActivity {
    private final AdStayTimer mStayTimer = new AdStayTimer();
    private Advertisement mAdvertisement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // logAdEvent reads this ad's mId, so the intent must carry a non-null Advertisement under
        // "extra".
        this.mAdvertisement = (Advertisement) getIntent().getParcelableExtra("extra");
        AdHelper.logAdEvent(EventType.AD_WEB_SHOW, getWebUrl(), this.mAdvertisement);
        this.mWebView.setWebViewClient(PluginFactory.getPlugin(WebViewPlugin.class).createBannerWebViewClient(this, this.mAdvertisement));
    }

    @Override
    public void finish() {
        super.finish();
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AdStayTimer adStayTimer = this.mStayTimer;
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a start at 1000 and a stop at 4000 add 3000; a second start at 10000 and stop
        // at 12000 bring the total to 5000.
        adStayTimer.mStayMillis = (currentTimeMillis - adStayTimer.mLastStartMillis) + adStayTimer.mStayMillis;
    }

    @Override
    public void onStart() {
        super.onStart();
        AdStayTimer adStayTimer = this.mStayTimer;
        // Only the first start is kept, until onDestroy resets it to 0.
        if (adStayTimer.mFirstStartMillis == 0) {
            adStayTimer.mFirstStartMillis = System.currentTimeMillis();
        }
        adStayTimer.mLastStartMillis = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Example: first start at 1000 and destroy at 20000 report a stay of 19000 and a visible
        // time of 5000; a value of 0 is left unset by logAdEvent.
        AdHelper.logAdEvent(EventType.AD_WEB_STAY, getWebUrl(), this.mAdvertisement, System.currentTimeMillis() - this.mStayTimer.mFirstStartMillis, this.mStayTimer.mStayMillis);
        AdStayTimer adStayTimer = this.mStayTimer;
        adStayTimer.mFirstStartMillis = 0;
        adStayTimer.mLastStartMillis = 0;
        adStayTimer.mStayMillis = 0;
    }
}
