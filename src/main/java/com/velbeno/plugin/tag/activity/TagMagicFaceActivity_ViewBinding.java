/*
 * Assigns TagMagicFaceActivity's two view fields from a source view, using the ids icon and
 * right_btn, and clears them again on unbind. Both lookups are required, so ButterKnife throws if
 * either id is missing from the layout.
 */
package com.velbeno.plugin.tag.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class TagMagicFaceActivity_ViewBinding implements Unbinder {
    private TagMagicFaceActivity target;

    public TagMagicFaceActivity_ViewBinding(TagMagicFaceActivity target, View source) {
        this.target = target;
        target.mIconView = Utils.findRequiredViewAsType(source, AppResources.id.icon, "field 'mIconView'", ImageView.class);
        target.mRecordButton = Utils.findRequiredView(source, AppResources.id.right_btn, "field 'mRecordButton'");
    }

    @Override
    public void unbind() {
        TagMagicFaceActivity target = this.target;
        // unbind may be called only once; target is nulled, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mIconView = null;
        target.mRecordButton = null;
    }
}
