/*
 * Fills AtlasCoverEditor's surface view, preview image and four cover views from the children of
 * the source view, failing when any required child is missing, and unbind sets those fields back
 * to null. Calling unbind a second time throws IllegalStateException, because the first call
 * clears the target reference.
 */
package com.velbeno.gifshow.widget.adv;

import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class AtlasCoverEditor_ViewBinding implements Unbinder {
  private AtlasCoverEditor target;

  public AtlasCoverEditor_ViewBinding(AtlasCoverEditor target, View source) {
    this.target = target;

    target.mSurfaceView = Utils.findRequiredViewAsType(source, AppResources.Id.atlas_surface, "field 'mSurfaceView'", SurfaceView.class);
    target.mSwitchingCoverView = Utils.findRequiredViewAsType(source, AppResources.Id.switching_cover, "field 'mSwitchingCoverView'", KwaiImageView.class);
    // The array order matches the @BindViews declaration: left, top, right, bottom.
    target.mSurfaceCoverViews = Utils.arrayOf(
        Utils.findRequiredView(source, AppResources.Id.left_cover, "field 'mSurfaceCoverViews'"),
        Utils.findRequiredView(source, AppResources.Id.top_cover, "field 'mSurfaceCoverViews'"),
        Utils.findRequiredView(source, AppResources.Id.right_cover, "field 'mSurfaceCoverViews'"),
        Utils.findRequiredView(source, AppResources.Id.bottom_cover, "field 'mSurfaceCoverViews'"));
  }

  @Override
  public void unbind() {
    AtlasCoverEditor target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mSwitchingCoverView = null;
    target.mSurfaceCoverViews = null;
  }
}
