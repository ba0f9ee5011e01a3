/*
 * Generated ButterKnife binding that fills ControlSpeedLayout's five point fields and its button
 * from the inflated view by resource id, and clears them again on unbind.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class ControlSpeedLayout_ViewBinding implements Unbinder {
    private ControlSpeedLayout target;

    /**
     * Each lookup throws with the quoted field name in its message when the id is absent, and the
     * button must also be a TextView.
     */
    public ControlSpeedLayout_ViewBinding(ControlSpeedLayout target, View source) {
        this.target = target;
        target.mSpeedPoint1 = Utils.findRequiredView(source, AppResources.Id.speed_point_1, "field 'mSpeedPoint1'");
        target.mSpeedPoint2 = Utils.findRequiredView(source, AppResources.Id.speed_point_2, "field 'mSpeedPoint2'");
        target.mSpeedPoint3 = Utils.findRequiredView(source, AppResources.Id.speed_point_3, "field 'mSpeedPoint3'");
        target.mSpeedPoint4 = Utils.findRequiredView(source, AppResources.Id.speed_point_4, "field 'mSpeedPoint4'");
        target.mSpeedPoint5 = Utils.findRequiredView(source, AppResources.Id.speed_point_5, "field 'mSpeedPoint5'");
        target.mSpeedButton = Utils.findRequiredViewAsType(source, AppResources.Id.speed_button, "field 'mSpeedButton'", TextView.class);
    }

    /**
     * May be called only once; a second call throws because target has already been nulled.
     * Clearing the fields drops this layout's references to its views.
     */
    @Override
    public void unbind() {
        ControlSpeedLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSpeedPoint1 = null;
        target.mSpeedPoint2 = null;
        target.mSpeedPoint3 = null;
        target.mSpeedPoint4 = null;
        target.mSpeedPoint5 = null;
        target.mSpeedButton = null;
    }
}
