/*
 * Passes a click on to onDebouncedClick only if more than 1000 ms have passed since the last
 * accepted click. Rejected clicks don't restart the wait, so of clicks at 5000, 5500 and 6100 ms,
 * the first and last pass.
 */
package com.velbeno.gifshow.widget;

import android.os.SystemClock;
import android.view.View;

import com.velbeno.utility.Log;

/**
 * 限制了被监听的view点击间隔的ClickListener
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        Log.d("click", "cur:" + SystemClock.elapsedRealtime() + " pre:" + lastClickTime);
        if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
            lastClickTime = SystemClock.elapsedRealtime();
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
