/*
 * Clickable text span that draws its link without an underline in the given color, and on click
 * starts a stored Intent from the clicked view's context.
 */
package com.velbeno.gifshow.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velbeno.gifshow.activity.BaseActivity;

public final class IntentClickableSpan extends ClickableSpan {
    private String launchTag = null;
    private int linkColor = -10850155;
    private Intent intent;

    public IntentClickableSpan(Intent intent, int linkColor) {
        this.intent = intent;
        this.linkColor = linkColor;
    }

    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // A color of 0 counts as unset and leaves the color applied by super.updateDrawState.
        if (this.linkColor != 0) {
            ds.setColor(this.linkColor);
        }
    }

    public final void onClick(View widget) {
        Context context = widget.getContext();
        if (this.intent != null) {
            try {
                // With a tag and a BaseActivity context, the tag is placed on the activity's
                // statTag only for the duration of startActivity, and the finally block clears it
                // even if the launch throws.
                if (this.launchTag == null || !(context instanceof BaseActivity)) {
                    context.startActivity(this.intent);
                    return;
                }
                BaseActivity activity = (BaseActivity) context;
                activity.statTag = this.launchTag;
                try {
                    context.startActivity(this.intent);
                } finally {
                    activity.statTag = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
