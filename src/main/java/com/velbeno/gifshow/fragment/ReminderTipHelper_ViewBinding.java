/*
 * Connects the guide_follow_friends view in the empty layout to onRecommendFriendsClick. On unbind
 * it removes the listener and drops both references. The view is required, so construction fails
 * when it is absent, and calling unbind a second time throws IllegalStateException.
 */
package com.velbeno.gifshow.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class ReminderTipHelper_ViewBinding implements Unbinder {
    private ReminderTipHelper target;
    private View guideView;

    public ReminderTipHelper_ViewBinding(final ReminderTipHelper target, View source) {
        this.target = target;
        this.guideView = Utils.findRequiredView(source, AppResources.Id.guide_follow_friends, "method 'onRecommendFriendsClick'");
        // DebouncingOnClickListener ignores clicks that arrive right after one it has just
        // handled, so a double tap starts the activity once.
        this.guideView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onRecommendFriendsClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Removing the listener stops later clicks from reaching the target after unbind.
        this.guideView.setOnClickListener(null);
        this.guideView = null;
    }
}
