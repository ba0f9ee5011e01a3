package com.velbeno.gifshow.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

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
        ViewGroup guide = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(AppResources.Layout2.qq_friends_guide, container, false);
        guide.setTag(TAG);
        container.addView(guide);
    }
}
