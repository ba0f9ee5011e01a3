package com.velbeno.gifshow.activity;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

/**
 * Root of the app's activities: knows whether it is in the foreground and carries the tag that a
 * caller sets around one launch, so the started page learns where it came from.
 */
public abstract class BaseActivity extends RxFragmentActivity {
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;
    /**
     * Set just before starting another page and cleared right after; appended to this page's url.
     */
    public String statTag;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }
}
