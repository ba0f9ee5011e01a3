/*
 * Fills the presenter's four card view fields by looking each one up in the given item view, and
 * clears them again on unbind. The constructor must run before unbind, and a second unbind throws
 * because the first one sets the target reference to null.
 */
package com.velbeno.gifshow.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class FollowBottomGuideCardAdapter$FollowGuideCardPresenter_ViewBinding implements Unbinder {
    private FollowBottomGuideCardAdapter.FollowGuideCardPresenter target;

    /**
     * Each lookup fails with an error that names the field if its view is missing from the source
     * or has the wrong type, so a layout lacking any of the four ids cannot be bound.
     */
    public FollowBottomGuideCardAdapter$FollowGuideCardPresenter_ViewBinding(FollowBottomGuideCardAdapter.FollowGuideCardPresenter target2, View source) {
        this.target = target2;
        target2.mCardIcon = Utils.findRequiredViewAsType(source, AppResources.Id.card_icon, "field 'mCardIcon'", ImageView.class);
        target2.mCardName = Utils.findRequiredViewAsType(source, AppResources.Id.card_name, "field 'mCardName'", TextView.class);
        target2.mCardPrompt = Utils.findRequiredViewAsType(source, AppResources.Id.card_prompt, "field 'mCardPrompt'", TextView.class);
        target2.mCardBtn = Utils.findRequiredViewAsType(source, AppResources.Id.card_btn, "field 'mCardBtn'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        FollowBottomGuideCardAdapter.FollowGuideCardPresenter target2 = this.target;
        if (target2 != null) {
            // Nulling the target first marks this binding as used, so a repeated unbind falls
            // through to the throw below.
            this.target = null;
            target2.mCardIcon = null;
            target2.mCardName = null;
            target2.mCardPrompt = null;
            target2.mCardBtn = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
