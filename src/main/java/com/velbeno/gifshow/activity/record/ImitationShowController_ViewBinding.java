/*
 * Generated ButterKnife binding that looks up ImitationShowController's mask and countdown views
 * by id inside a given root view, and nulls them on unbind.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class ImitationShowController_ViewBinding implements Unbinder {
    private ImitationShowController target;

    /**
     * The controller is not a View, so the source root must contain both ids; the countdown view
     * must also be a TextView.
     */
    public ImitationShowController_ViewBinding(ImitationShowController target, View source) {
        this.target = target;
        target.mImitationTimerMaskLayout = Utils.findRequiredView(source, AppResources.Id.imitation_timer_mask, "field 'mImitationTimerMaskLayout'");
        target.mCountdownTimeView = Utils.findRequiredViewAsType(source, AppResources.Id.countdown_time, "field 'mCountdownTimeView'", TextView.class);
    }

    @Override
    public void unbind() {
        ImitationShowController target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mImitationTimerMaskLayout = null;
        target.mCountdownTimeView = null;
    }
}
