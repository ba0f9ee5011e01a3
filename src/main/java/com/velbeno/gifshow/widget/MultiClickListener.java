/*
 * Counts clicks that arrive within 300 ms of each other and reports them once through
 * ClickCallback. Each click raises clickCount and pushes the single pending message back. When the
 * message fires, the callback receives the last clicked view and the count, and the count restarts
 * at zero.
 */
package com.velbeno.gifshow.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Collects clicks that follow each other within the delay and reports them once with their count.
 */
public final class MultiClickListener implements View.OnClickListener {

    private long delayMillis = 300;
    /**
     * Bound to the looper of the thread that constructs the listener, so callbacks run on that
     * thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {
                MultiClickListener.this.callback.onClicked((View) msg.obj, MultiClickListener.this.clickCount);
                MultiClickListener.this.clickCount = 0;
            }
        }
    };
    final ClickCallback callback;
    int clickCount;

    public MultiClickListener(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        clickCount++;
        handler.removeMessages(0);
        // Three clicks 100 ms apart give one callback with count 3, 300 ms after the third click.
        handler.sendMessageDelayed(Message.obtain(handler, 0, v), delayMillis);
    }

    public interface ClickCallback {

        public void onClicked(View view, int count);
    }
}
