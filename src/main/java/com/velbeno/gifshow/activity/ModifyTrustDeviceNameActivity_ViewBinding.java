/*
 * Looks up the rename screen's edit field and clear control in a root view and assigns them to the
 * activity's fields. unbind() clears them again.
 */
package com.velbeno.gifshow.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources.Id;

public class ModifyTrustDeviceNameActivity_ViewBinding implements Unbinder {
    private ModifyTrustDeviceNameActivity target;

    public ModifyTrustDeviceNameActivity_ViewBinding(ModifyTrustDeviceNameActivity target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from the source view, naming the field in
        // its message.
        target.mTrustDeviceName = Utils.findRequiredViewAsType(source, Id.device_name, "field 'mTrustDeviceName'", EditText.class);
        target.mClear = Utils.findRequiredView(source, Id.clear, "field 'mClear'");
    }

    @Override
    public void unbind() {
        ModifyTrustDeviceNameActivity target = this.target;
        // A second unbind call throws, because the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTrustDeviceName = null;
        target.mClear = null;
    }
}
