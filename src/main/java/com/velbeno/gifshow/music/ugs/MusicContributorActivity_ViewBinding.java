/*
 * Binds MusicContributorActivity's seven view fields by resource id and makes a click on the blur
 * layout call dismiss(v) through a debouncing listener. The blur layout is bound first because it
 * is both a field and a click target. unbind() clears every field and detaches that listener, and
 * a second call throws because target is already null.
 */
package com.velbeno.gifshow.music.ugs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class MusicContributorActivity_ViewBinding implements Unbinder {
  private MusicContributorActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View blurLayoutView;

  public MusicContributorActivity_ViewBinding(final MusicContributorActivity activity, View source) {
    this.target = activity;
    // The description names both uses and appears in the error thrown when the view is missing.
    View view = Utils.findRequiredView(source, AppResources.Id.contributor_blur_layout, "field 'mBlurLayout' and method 'dismiss'");
    activity.mBlurLayout = view;
    this.blurLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        activity.dismiss(v);
      }
    });
    // findRequiredViewAsType also fails when the view found is not of the stated class.
    activity.mInfoLayout = Utils.findRequiredView(source, AppResources.Id.contributor_info_layout, "field 'mInfoLayout'");
    activity.mNameTv = Utils.findRequiredViewAsType(source, AppResources.Id.music_name_tv, "field 'mNameTv'", TextView.class);
    activity.mAvatarView = Utils.findRequiredViewAsType(source, AppResources.Id.contributor_avatar_iv, "field 'mAvatarView'", KwaiImageView.class);
    activity.mAuthorNameTv = Utils.findRequiredViewAsType(source, AppResources.Id.author_name_tv, "field 'mAuthorNameTv'", TextView.class);
    activity.mUploadTimeTv = Utils.findRequiredViewAsType(source, AppResources.Id.upload_time_tv, "field 'mUploadTimeTv'", TextView.class);
    activity.mCopyRightTv = Utils.findRequiredViewAsType(source, AppResources.Id.copy_right_tip_tv, "field 'mCopyRightTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicContributorActivity musicContributorActivity = this.target;
    if (musicContributorActivity != null) {
      this.target = null;
      musicContributorActivity.mBlurLayout = null;
      musicContributorActivity.mInfoLayout = null;
      musicContributorActivity.mNameTv = null;
      musicContributorActivity.mAvatarView = null;
      musicContributorActivity.mAuthorNameTv = null;
      musicContributorActivity.mUploadTimeTv = null;
      musicContributorActivity.mCopyRightTv = null;
      this.blurLayoutView.setOnClickListener(null);
      this.blurLayoutView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
