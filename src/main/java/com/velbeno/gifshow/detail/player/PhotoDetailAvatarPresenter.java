/*
 * Shows the photo author's avatar at middle size; a click opens that author's profile from this
 * photo with the param's preInfo and source type, then logs a photo_detail_profile event.
 */
package com.velbeno.gifshow.detail.player;

import android.view.View;

import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity.PhotoDetailParam;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment.DetailContext;

final class PhotoDetailAvatarPresenter extends BasePhotoPresenter {
  @Override
  protected final void onBindParam(final PhotoDetailParam param, final DetailContext context) {
    QUser user = param.photo.entity.user;
    ((KwaiImageView)view).bindAvatar(user, HeadImageSize.MIDDLE);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // statTag is "avatar" only while startFromPhoto runs and is cleared right after.
        activity.statTag = "avatar";
        ProfileActivity.startFromPhoto(activity, photo, param.preInfo, 0, param.sourceType);
        activity.statTag = null;
        StatLogger.logEvent("photo_detail_profile");
      }
    });
  }
}
