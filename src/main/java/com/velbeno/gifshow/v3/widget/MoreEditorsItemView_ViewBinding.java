/*
 * Binds MoreEditorsItemView's icon and label fields to views found under the source view, and
 * fails if either is missing or of the wrong type. unbind nulls both fields and the target.
 */
package com.velbeno.gifshow.v3.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class MoreEditorsItemView_ViewBinding implements Unbinder {
    private MoreEditorsItemView target;

    public MoreEditorsItemView_ViewBinding(MoreEditorsItemView target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, AppResources.IdRes.icon, "field 'mImageView'", ImageView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, AppResources.IdRes.name, "field 'mTextView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        MoreEditorsItemView target = this.target;
        // A second unbind throws, because the first one has already nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mImageView = null;
        target.mTextView = null;
    }
}
