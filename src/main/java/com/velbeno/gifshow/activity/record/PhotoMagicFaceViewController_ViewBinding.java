/*
 * Binds PhotoMagicFaceViewController's views for Butter Knife. The constructor looks up five views
 * by id in source, casts them into the controller's fields, and wires the beauty switch and the
 * magic-emoji button to their click handlers. unbind reverses this exactly once, clearing the
 * fields and the two listeners.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.camera.widget.CameraView;
import com.velbeno.gifshow.image.KwaiImageView;

public class PhotoMagicFaceViewController_ViewBinding
  implements Unbinder
{
  private PhotoMagicFaceViewController target;
  private View switchBeautyView;
  private View magicEmojiButtonView;
  
  public PhotoMagicFaceViewController_ViewBinding(final PhotoMagicFaceViewController controller, View source)
  {
    target = controller;
    // Each lookup is required, so a source without one of these ids throws during construction.
    controller.mPreview = ((CameraView)Utils.findRequiredViewAsType(source, AppResources.Id.preview, "field 'mPreview'", CameraView.class));
    controller.mNoFaceDetectedView = Utils.findRequiredView(source, AppResources.Id.no_face_tip_layout, "field 'mNoFaceDetectedView'");
    controller.mMagicEmojiTipsTextView = ((TextView)Utils.findRequiredViewAsType(source, AppResources.Id.magic_emoji_tips_tv, "field 'mMagicEmojiTipsTextView'", TextView.class));
    View view = Utils.findRequiredView(source, AppResources.Id.button_switch_beauty, "field 'mSwitchBeautyBtn' and method 'onSwitchBeautyBtnClick'");
    controller.mSwitchBeautyBtn = ((ImageView)Utils.castView(view, AppResources.Id.button_switch_beauty, "field 'mSwitchBeautyBtn'", ImageView.class));
    switchBeautyView = view;
    // The debouncing listener drops clicks that follow too closely, so rapid taps run the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View clicked)
      {
        controller.onSwitchBeautyBtnClick();
      }
    });
    // source is reused to hold the button view, since the root is not needed after this last
    // lookup.
    source = Utils.findRequiredView(source, AppResources.Id.camera_magic_emoji_btn, "field 'mCameraMagicEmoji' and method 'onMagicEmojiBtnClick'");
    controller.mCameraMagicEmoji = ((KwaiImageView)Utils.castView(source, AppResources.Id.camera_magic_emoji_btn, "field 'mCameraMagicEmoji'", KwaiImageView.class));
    magicEmojiButtonView = source;
    source.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View clicked)
      {
        controller.onMagicEmojiBtnClick();
      }
    });
  }
  
  @Override
  public void unbind()
  {
    PhotoMagicFaceViewController controller = target;
    if (controller == null) {
      // After the first unbind target is null, so a second call throws.
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    controller.mPreview = null;
    controller.mNoFaceDetectedView = null;
    controller.mMagicEmojiTipsTextView = null;
    controller.mSwitchBeautyBtn = null;
    controller.mCameraMagicEmoji = null;
    // The listeners are cleared before the view references are dropped, so the views no longer
    // hold the controller.
    switchBeautyView.setOnClickListener(null);
    switchBeautyView = null;
    magicEmojiButtonView.setOnClickListener(null);
    magicEmojiButtonView = null;
  }
}
