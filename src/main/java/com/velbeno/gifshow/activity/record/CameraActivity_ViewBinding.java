/*
 * Fills CameraActivity's tab bar and preview fields from views found by id under the given root,
 * and clears them again on unbind. Utils.findRequiredViewAsType throws when a view is missing or
 * has the wrong type.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.fragment.PhotoClickPreview;
import com.velbeno.gifshow.widget.KwaiRadioGroup;

public class CameraActivity_ViewBinding
  implements Unbinder
{
  private CameraActivity target;

  public CameraActivity_ViewBinding(CameraActivity paramCameraActivity, View paramView)
  {
    this.target = paramCameraActivity;
    paramCameraActivity.mPanelRadioGroup = Utils.findRequiredViewAsType(paramView, AppResources.Id.panel_radio_group, "field 'mPanelRadioGroup'", KwaiRadioGroup.class);
    paramCameraActivity.mPhotoClickPreview = Utils.findRequiredViewAsType(paramView, AppResources.Id.photo_click_preview, "field 'mPhotoClickPreview'", PhotoClickPreview.class);
  }

  @Override
  public void unbind()
  {
    CameraActivity localCameraActivity = this.target;
    // Bindings may be cleared once; a second unbind throws.
    if (localCameraActivity == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    localCameraActivity.mPanelRadioGroup = null;
    localCameraActivity.mPhotoClickPreview = null;
  }
}
