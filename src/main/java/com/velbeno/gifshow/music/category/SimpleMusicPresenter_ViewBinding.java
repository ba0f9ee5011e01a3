/*
 * Looks up the name, tag, description and contributor views in source and stores them in
 * SimpleMusicPresenter's fields. unbind sets them back to null.
 */
package com.velbeno.gifshow.music.category;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class SimpleMusicPresenter_ViewBinding implements Unbinder {
    private SimpleMusicPresenter target;

    public SimpleMusicPresenter_ViewBinding(SimpleMusicPresenter target, View source) {
        this.target = target;
        // Throws if the view is missing or is not of the given class, naming the field in the
        // message.
        target.mNameView = Utils.findRequiredViewAsType(source, AppResources.Id.name, "field 'mNameView'", TextView.class);
        target.mTagView = Utils.findRequiredViewAsType(source, AppResources.Id.tag, "field 'mTagView'", TextView.class);
        target.mDescView = Utils.findRequiredViewAsType(source, AppResources.Id.description, "field 'mDescView'", TextView.class);
        target.mContributorBtn = Utils.findRequiredViewAsType(source, AppResources.Id.contributor_info_btn, "field 'mContributorBtn'", ImageButton.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is cleared on the first call.
        SimpleMusicPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.mNameView = null;
        target.mTagView = null;
        target.mDescView = null;
        target.mContributorBtn = null;
    }
}
