package com.velbeno.gifshow.story;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.preference.PreferenceStore;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.design.dialog.KwaiDesignIconDialog;
import com.velbeno.gifshow.dialog.DialogHelper;

/**
 * Holds the visibility chosen for a post and keeps the label and visibilityListener in step with
 * it. Starts as PUBLIC.
 */
public final class PhotoVisibilityController {
  public GifshowActivity activity;
  public PhotoVisibility visibility = PhotoVisibility.PUBLIC;

  @BindView(R.id.photo_visibility_tv) TextView mPhotoVisibilityView;

  public PhotoVisibilityPopupWindow.OnVisibilityChangeListener visibilityListener;

  public PhotoVisibilityController(GifshowActivity activity) {
    this.activity = activity;
  }

  /**
   * Opens the picker popup over the tapped label, with the current visibility preselected.
   */
  @OnClick(R.id.photo_visibility_tv)
  final void selectPhotoVisibility(View v) {
    PhotoVisibilityPopupWindow popup = new PhotoVisibilityPopupWindow(activity, this.visibility);
    popup.listener = new PhotoVisibilityPopupWindow.OnVisibilityChangeListener() {
      @Override
      public final void onVisibilityChanged(PhotoVisibility visibility) {
        // The first switch away from PUBLIC shows a one-time prompt. The flag is stored before the
        // dialog shows, so closing it without a button still counts as shown and leaves visibility
        // unchanged.
        if (visibility != PhotoVisibility.PUBLIC && !PreferenceStore.hasShownPhotoVisibilityPrivateAlert()) {
          PreferenceStore.markPhotoVisibilityPrivateAlertShown();
          KwaiDesignIconDialog.Builder dialogBuilder = new KwaiDesignIconDialog.Builder(
              PhotoVisibilityController.this.activity);
          dialogBuilder.windowAnimations = AppResources.Style.Theme_Slide;
          KwaiDesignIconDialog.Builder builder = dialogBuilder;
          builder.message = builder.context.getText(AppResources.StringRes.publish_private_settings_prompt);
          builder.icon = builder.context.getResources().getDrawable(
              AppResources.Drawable2.share_photo_visibility_private_prompt_icon);
          // "Not now" keeps the non-public choice the user picked.
          KwaiDesignIconDialog.Builder dialogWithButtons = builder.setNegativeButton(
                  AppResources.StringRes.migration_guide_not_now,
                  new KwaiDesignIconDialog.ClickListener() {
                    @Override
                    public final void onClick(KwaiDesignIconDialog dialog) {
                      // Same label update as the other branches: text and left icon follow the
                      // value, and the down arrow stays on the right.
                      PhotoVisibilityController.this.visibility = visibility;
                      if (PhotoVisibilityController.this.visibility == PhotoVisibility.PUBLIC) {
                        mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_public);
                        mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_public_pressed, 0,
                                AppResources.Drawable2.share_photo_visibility_downword, 0);
                      } else if (PhotoVisibilityController.this.visibility == PhotoVisibility.PRIVATE) {
                        mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_private);
                        mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_private_pressed, 0,
                                AppResources.Drawable2.share_photo_visibility_downword, 0);
                      } else {
                        mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_story);
                        mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_story_pressed, 0,
                                AppResources.Drawable2.share_photo_visibility_downword, 0);
                      }
                      if (PhotoVisibilityController.this.visibilityListener != null) {
                        PhotoVisibilityController.this.visibilityListener.onVisibilityChanged(PhotoVisibilityController.this.visibility);
                      }
                    }
                  }
              ).setPositiveButton(AppResources.StringRes.publish_private_settings_confirm,
                  new KwaiDesignIconDialog.ClickListener() {
                    @Override
                    public final void onClick(KwaiDesignIconDialog dialog) {
                      // Confirm reverts to PUBLIC, so the check below always takes its first
                      // branch.
                      PhotoVisibilityController.this.visibility = PhotoVisibility.PUBLIC;
                      if (PhotoVisibilityController.this.visibility == PhotoVisibility.PUBLIC) {
                        mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_public);
                        mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_public_pressed, 0,
                                AppResources.Drawable2.share_photo_visibility_downword, 0);
                      } else if (PhotoVisibilityController.this.visibility == PhotoVisibility.PRIVATE) {
                        mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_private);
                        mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_private_pressed, 0,
                                AppResources.Drawable2.share_photo_visibility_downword, 0);
                      } else {
                        mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_story);
                        mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_story_pressed, 0,
                                AppResources.Drawable2.share_photo_visibility_downword, 0);
                      }
                      if (PhotoVisibilityController.this.visibilityListener != null) {
                        PhotoVisibilityController.this.visibilityListener.onVisibilityChanged(PhotoVisibilityController.this.visibility);
                      }
                    }
                  }
              );
          DialogHelper.show(PhotoVisibilityController.this.activity, dialogWithButtons.build());
        } else {
          // PUBLIC was chosen, or the prompt was already shown, so the choice applies at once.
          PhotoVisibilityController.this.visibility = visibility;
          if (PhotoVisibilityController.this.visibility == PhotoVisibility.PUBLIC) {
            mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_public);
            mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_public_pressed, 0,
                    AppResources.Drawable2.share_photo_visibility_downword, 0);
          } else if (PhotoVisibilityController.this.visibility == PhotoVisibility.PRIVATE) {
            mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_private);
            mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_private_pressed, 0,
                    AppResources.Drawable2.share_photo_visibility_downword, 0);
          } else {
            mPhotoVisibilityView.setText(AppResources.StringRes.publish_photo_visibility_story);
            mPhotoVisibilityView.setCompoundDrawablesWithIntrinsicBounds(AppResources.Drawable2.share_photo_visibility_story_pressed, 0,
                    AppResources.Drawable2.share_photo_visibility_downword, 0);
          }
          // The listener is optional. It is notified after the label changes, with the stored
          // value.
          if (PhotoVisibilityController.this.visibilityListener != null) {
            PhotoVisibilityController.this.visibilityListener.onVisibilityChanged(PhotoVisibilityController.this.visibility);
          }
        }
      }
    };
    // Places the content at the label's screen position, since the popup itself fills the screen.
    // A label at (40, 900) gives left margin 40 and top margin 900.
    int[] loc = new int[2];
    v.getLocationOnScreen(loc);
    // The cast holds because the content sits in a FrameLayout, whose LayoutParams extend
    // MarginLayoutParams.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) popup.contentView.getLayoutParams();
    params.leftMargin = loc[0];
    params.topMargin = loc[1];
    // Gravity 0 with zero offsets starts the full-screen window at the top-left, so the margins
    // alone position the content.
    popup.showAtLocation(v, 0, 0, 0);
  }
}
