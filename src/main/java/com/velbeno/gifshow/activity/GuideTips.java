package com.velbeno.gifshow.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;

/**
 * The first-time guide over the friends found on another platform, shown once in a list header.
 */
public final class GuideTips {

    private static final String TAG = "guide_tips";

    private GuideTips() {
    }

    public static boolean isShowing(ViewGroup container) {
        return container.findViewWithTag(TAG) != null;
    }

    public static void show(ViewGroup container) {
        if (isShowing(container)) {
            return;
        }
        TextView guide = new TextView(container.getContext());
        guide.setGravity(Gravity.CENTER);
        guide.setText(AppResources.StringRes.guide_card_QQ_detail);
        guide.setTag(TAG);
        container.addView(guide);
    }
}
