/*
 * Connects a MagicFaceViewController to its views. The constructor looks up each required child of
 * source by id and stores it in a controller field. It also attaches click and long-click
 * listeners that call controller methods. unbind undoes this exactly once: it nulls those fields
 * and detaches the listeners, and a second call throws. The private View fields keep hold of the
 * clickable views so their listeners can still be removed during unbind.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.camera.widget.CameraView;

public class MagicFaceViewController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then acts as the guard that makes any later unbind call throw.
   */
  private MagicFaceViewController target;

  /**
   * Kept separately from target.mSwitchBeautyBtn so unbind can detach the listener even if the
   * controller has reassigned or cleared its own field.
   */
  private View switchBeautyView;

  private View cameraMagicEmojiView;

  private View completeMagicEmojiView;

  /**
   * target is final because the anonymous listeners below capture it and call back into it on
   * every click.
   */
  public MagicFaceViewController_ViewBinding(final MagicFaceViewController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if source has no view with this id or
    // the view is not a CameraView; the quoted text goes into that message.
    target.mPreview = Utils.findRequiredViewAsType(source, AppResources.Id.preview, "field 'mPreview'", CameraView.class);
    target.mMagicEmojiTipsStub = Utils.findRequiredViewAsType(source, AppResources.Id.magic_emoji_tips_stub, "field 'mMagicEmojiTipsStub'", ViewStub.class);
    target.mSpeedLyricStub = Utils.findRequiredViewAsType(source, AppResources.Id.speed_lyric_stub, "field 'mSpeedLyricStub'", ViewStub.class);
    target.mNotifyIcon = Utils.findRequiredView(source, AppResources.Id.notify_icon, "field 'mNotifyIcon'");
    // The view is fetched once as a plain View and then cast, so the same instance serves as the
    // typed field and as the listener holder.
    view = Utils.findRequiredView(source, AppResources.Id.button_switch_beauty, "field 'mSwitchBeautyBtn' and method 'onSwitchBeautyBtnClick'");
    target.mSwitchBeautyBtn = Utils.castView(view, AppResources.Id.button_switch_beauty, "field 'mSwitchBeautyBtn'", ImageView.class);
    switchBeautyView = view;
    // The debouncing listener drops a click that arrives before the previous click's debounce has
    // reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchBeautyBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, AppResources.Id.camera_magic_emoji, "field 'mCameraMagicEmoji', method 'onMagicEmojiBtnClick', and method 'onLongClickMagicEmojiBtn'");
    target.mCameraMagicEmoji = view;
    cameraMagicEmojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMagicEmojiBtnClick();
      }
    });
    // The controller's return value is passed through; returning true consumes the long press, so
    // no ordinary click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickMagicEmojiBtn();
      }
    });
    target.mActionBarLayout = Utils.findRequiredView(source, AppResources.Id.action_bar_layout, "field 'mActionBarLayout'");
    target.mDebugInfoTv = Utils.findRequiredViewAsType(source, AppResources.Id.debug_info_tv, "field 'mDebugInfoTv'", TextView.class);
    target.mSwitchMusicButton = Utils.findRequiredView(source, AppResources.Id.button_switch_music, "field 'mSwitchMusicButton'");
    target.mCameraFlashView = Utils.findRequiredViewAsType(source, AppResources.Id.button_photoflash, "field 'mCameraFlashView'", ImageView.class);
    target.mSpeedView = Utils.findRequiredViewAsType(source, AppResources.Id.button_speed, "field 'mSpeedView'", ImageView.class);
    target.mLastFrameView = Utils.findRequiredViewAsType(source, AppResources.Id.last_frame, "field 'mLastFrameView'", ImageView.class);
    // Only a listener is bound here and the controller has no field for this view, so
    // completeMagicEmojiView is the only reference used to detach it.
    view = Utils.findRequiredView(source, AppResources.Id.button_complete_magic_emoji, "method 'completeMagicEmoji'");
    completeMagicEmojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.completeMagicEmoji();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before this.target is cleared, so the rest of unbind still
    // works while any repeat call fails the null check.
    MagicFaceViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreview = null;
    target.mMagicEmojiTipsStub = null;
    target.mSpeedLyricStub = null;
    target.mNotifyIcon = null;
    target.mSwitchBeautyBtn = null;
    target.mCameraMagicEmoji = null;
    target.mActionBarLayout = null;
    target.mDebugInfoTv = null;
    target.mSwitchMusicButton = null;
    target.mCameraFlashView = null;
    target.mSpeedView = null;
    target.mLastFrameView = null;

    // The listeners capture the controller, so removing them stops these views from keeping it
    // reachable after unbind.
    switchBeautyView.setOnClickListener(null);
    switchBeautyView = null;
    cameraMagicEmojiView.setOnClickListener(null);
    cameraMagicEmojiView.setOnLongClickListener(null);
    cameraMagicEmojiView = null;
    completeMagicEmojiView.setOnClickListener(null);
    completeMagicEmojiView = null;
  }
}
