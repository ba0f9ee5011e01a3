/*
 * Watches a group of text views and calls a TaskCallback when they switch between all non-empty
 * and some empty. The constructor attaches one shared TextWatcher to every view. After each edit,
 * the watcher compares areAllFilled with the stored filled flag and fires onFinish or onError only
 * when the state changes.
 */
package com.velbeno.gifshow.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class TextFillStateWatcher {
    public TaskCallback listener;
    /**
     * Starts false, so the first edit that leaves every view non-empty fires onFinish, even if the
     * views were already filled before the watcher was attached.
     */
    boolean filled;
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            boolean newState = true;
            // With no listener set, the state is not tracked either, so filled keeps its old value
            // until a listener exists.
            if (TextFillStateWatcher.this.listener != null) {
                if (!TextFillStateWatcher.this.filled && TextFillStateWatcher.this.areAllFilled()) {
                    TextFillStateWatcher.this.listener.onFinish();
                    // The flag becomes the opposite of whatever value it holds after the callback
                    // returns, so a change the callback makes to filled is inverted.
                    if (TextFillStateWatcher.this.filled) {
                        newState = false;
                    }
                    TextFillStateWatcher.this.filled = newState;
                } else if (TextFillStateWatcher.this.filled && !TextFillStateWatcher.this.areAllFilled()) {
                    TextFillStateWatcher.this.listener.onError();
                    if (TextFillStateWatcher.this.filled) {
                        newState = false;
                    }
                    TextFillStateWatcher.this.filled = newState;
                }
            }
        }
    };
    private final TextView[] textViews;

    public TextFillStateWatcher(TextView... textViews) {
        this.textViews = textViews;
        if (textViews.length > 0) {
            for (TextView textView : textViews) {
                textView.addTextChangedListener(this.watcher);
            }
        }
    }

    /**
     * Returns true for a null or empty array, so a watcher over zero views counts as filled.
     */
    public final boolean areAllFilled() {
        if (this.textViews != null) {
            for (TextView textView : this.textViews) {
                if (com.velbeno.utility.StringUtils.getText(textView).length() == 0) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
