/*
 * Fills the host fragment's six view fields from a source view by id, and clears them again on
 * unbind.
 */
package com.velbeno.gifshow.homepage;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.homepage.homemenu.HomeMenuLayout;
import com.velbeno.gifshow.widget.KwaiActionBar;

public class HomeTabHostFragment_ViewBinding implements Unbinder {
    private HomeTabHostFragment target;

    /**
     * Each lookup is required, so a missing view fails with the quoted field description. The
     * typed lookups also cast the view to the field's class.
     */
    public HomeTabHostFragment_ViewBinding(HomeTabHostFragment target, View source) {
        this.target = target;
        target.mActionBar = (KwaiActionBar) Utils.findRequiredViewAsType(source, AppResources.id.title_root, "field 'mActionBar'", KwaiActionBar.class);
        target.mMenuLayout = (HomeMenuLayout) Utils.findRequiredViewAsType(source, AppResources.id.menu_layout, "field 'mMenuLayout'", HomeMenuLayout.class);
        target.mDrawerLayout = (DrawerLayout) Utils.findRequiredViewAsType(source, AppResources.id.sliding_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mCameraButton = Utils.findRequiredView(source, AppResources.id.right_btn, "field 'mCameraButton'");
        target.mLogoView = Utils.findRequiredView(source, AppResources.id.logo, "field 'mLogoView'");
        target.mLeftView = (TextView) Utils.findRequiredViewAsType(source, AppResources.id.left_tv, "field 'mLeftView'", TextView.class);
    }

    /**
     * One-shot: the first call detaches the target and nulls all six view fields. A second call
     * finds the target null and throws.
     */
    @Override
    public void unbind() {
        HomeTabHostFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mActionBar = null;
            target.mMenuLayout = null;
            target.mDrawerLayout = null;
            target.mCameraButton = null;
            target.mLogoView = null;
            target.mLeftView = null;
        }
    }
}
