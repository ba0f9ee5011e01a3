package com.velbeno.gifshow.story;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public final class PhotoVisibilityController_ViewBinding implements Unbinder {
  private PhotoVisibilityController target;
  private View clickableView;

  /**
   * The field and the click handler bind to the same required view. If that view is missing, the
   * lookup throws with the quoted description.
   */
  public PhotoVisibilityController_ViewBinding(final PhotoVisibilityController target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, AppResources.Id.photo_visibility_tv, "field 'mPhotoVisibilityView' and method 'selectPhotoVisibility'");
    target.mPhotoVisibilityView = Utils.castView(view, AppResources.Id.photo_visibility_tv, "field 'mPhotoVisibilityView'", TextView.class);
    this.clickableView = view;
    // Debouncing ignores taps in rapid succession, so a double tap opens only one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.selectPhotoVisibility(p0);
      }
    });
  }

  @Override
  public final void unbind() {
    PhotoVisibilityController target = this.target;
    // Unbinding twice is an error.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPhotoVisibilityView = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
