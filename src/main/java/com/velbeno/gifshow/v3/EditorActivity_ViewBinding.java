/*
 * Puts the editor screen's views into an EditorActivity and releases them later, using
 * Butterknife's Unbinder pattern. The constructor looks up five views by resource id under the
 * given root and stores them in the activity's fields. unbind sets those same fields to null.
 */
package com.velbeno.gifshow.v3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.editor.EditorResources;
import com.velbeno.gifshow.widget.KwaiActionBar;

public class EditorActivity_ViewBinding implements Unbinder {
    private EditorActivity target;

    public EditorActivity_ViewBinding(EditorActivity target, View source) {
        this.target = target;

        // Each lookup is required: Butterknife's Utils throws if source has no view with that id,
        // and the error message includes the quoted field name.
        target.mActionView = Utils.findRequiredViewAsType(source, EditorResources.IdRes.title_root, "field 'mActionView'", KwaiActionBar.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, EditorResources.IdRes.title_tv, "field 'mTitleView'", TextView.class);
        target.mLeftBtnContainer = Utils.findRequiredView(source, EditorResources.IdRes.left_btn_container, "field 'mLeftBtnContainer'");
        target.mMultiPhotosTypeView = Utils.findRequiredViewAsType(source, EditorResources.IdRes.multi_photos_type, "field 'mMultiPhotosTypeView'", RecyclerView.class);
        target.mMaskView = Utils.findRequiredView(source, EditorResources.IdRes.mask_view, "field 'mMaskView'");
    }

    @Override
    public void unbind() {
        EditorActivity target = this.target;
        // Setting target to null first means a second unbind fails here instead of quietly running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionView = null;
        target.mTitleView = null;
        target.mLeftBtnContainer = null;
        target.mMultiPhotosTypeView = null;
        target.mMaskView = null;
    }
}
