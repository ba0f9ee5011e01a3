/*
 * Binds the label, photo and remove views of a CheckedPhotoAdapter row, and unbind nulls them
 * again. A lookup fails if its id is missing, or, for label and photo, if the view has the wrong
 * class.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class CheckedPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CheckedPhotoAdapter.ViewHolder target;

    public CheckedPhotoAdapter$ViewHolder_ViewBinding(CheckedPhotoAdapter.ViewHolder target, View source) {
        this.target = target;
        target.mLabelView = Utils.findRequiredViewAsType(source, AppResources.Id.label, "field 'mLabelView'", TextView.class);
        target.mPhotoView = Utils.findRequiredViewAsType(source, AppResources.Id.photo, "field 'mPhotoView'", KwaiImageView.class);
        target.mRemoveView = Utils.findRequiredView(source, AppResources.Id.remove_button, "field 'mRemoveView'");
    }

    @Override
    public void unbind() {
        CheckedPhotoAdapter.ViewHolder target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mLabelView = null;
            target.mPhotoView = null;
            target.mRemoveView = null;
        }
    }
}
