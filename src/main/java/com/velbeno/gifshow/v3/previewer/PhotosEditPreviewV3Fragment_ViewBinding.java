/*
 * Binds a PhotosEditPreviewV3Fragment to its container view and AtlasCoverEditor found under the
 * source view, and clears both fields on unbind, which throws if called twice.
 */
package com.velbeno.gifshow.v3.previewer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.edit.R;
import com.velbeno.gifshow.widget.adv.AtlasCoverEditor;

public class PhotosEditPreviewV3Fragment_ViewBinding implements Unbinder {
  private PhotosEditPreviewV3Fragment target;

  public PhotosEditPreviewV3Fragment_ViewBinding(PhotosEditPreviewV3Fragment target, View source) {
    this.target = target;

    target.mContainerOtherView = Utils.findRequiredView(source, R.id.container_other, "field 'mContainerOtherView'");
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.image_editor, "field 'mEditor'", AtlasCoverEditor.class);
  }

  @Override
  public void unbind() {
    PhotosEditPreviewV3Fragment target = this.target;
    // target is nulled before the fields, which is what makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerOtherView = null;
    target.mEditor = null;
  }
}
