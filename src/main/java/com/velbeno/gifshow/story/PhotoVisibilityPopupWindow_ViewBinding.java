package com.velbeno.gifshow.story;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public final class PhotoVisibilityPopupWindow_ViewBinding implements Unbinder {
  private PhotoVisibilityPopupWindow target;
  private View privateView;
  private View publicView;
  private View storyView;

  /**
   * All three option views are required and route to one handler, which tells them apart by view
   * id.
   */
  public PhotoVisibilityPopupWindow_ViewBinding(final PhotoVisibilityPopupWindow target, View source) {
    this.target = target;

    this.privateView = Utils.findRequiredView(source, AppResources.Id.photo_visibility_private_tv, "method 'changePhotoVisibility'");
    privateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.changePhotoVisibility(p0);
      }
    });

    this.publicView = Utils.findRequiredView(source, AppResources.Id.photo_visibility_public_tv, "method 'changePhotoVisibility'");
    publicView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.changePhotoVisibility(p0);
      }
    });

    this.storyView = Utils.findRequiredView(source, AppResources.Id.photo_visibility_story_tv, "method 'changePhotoVisibility'");
    storyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.changePhotoVisibility(p0);
      }
    });
  }

  @Override
  public final void unbind() {
    // Unbinding twice is an error. Clearing the listeners drops the views' references to the
    // popup.
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    this.privateView.setOnClickListener(null);
    this.privateView = null;
    this.publicView.setOnClickListener(null);
    this.publicView = null;
    this.storyView.setOnClickListener(null);
    this.storyView = null;
  }
}
