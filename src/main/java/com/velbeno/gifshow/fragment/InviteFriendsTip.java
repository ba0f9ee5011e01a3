/*
 * Shows an empty-list tip for a recycler fragment, made of a detail text and a colored invite
 * button. The tip is built once, on first need. showEmpty and hideEmpty both build it through
 * ensureView before passing it to Tips, so emptyView is never null there. Pressing the button
 * forwards the current user's profile through UserForwarder, tagged with sourceId.
 */
package com.velbeno.gifshow.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.design.button.ButtonDrawables;
import com.velbeno.gifshow.entity.UserInfo;
import com.velbeno.gifshow.entity.UserProfile;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.share.forward2.UserForwarder;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.utility.ViewUtils;

public final class InviteFriendsTip extends NoMoreTipsPresenter {
  private final int detailTextId;
  private final int inviteTextId;
  private final int buttonColor;
  final Activity activity;
  final int sourceId;
  private View emptyView;

  public InviteFriendsTip(RecyclerFragment<?> fragment, int sourceId, int buttonColor,
      int detailTextId, int inviteTextId) {
    super(fragment);
    this.sourceId = sourceId;
    this.detailTextId = detailTextId;
    this.inviteTextId = inviteTextId;
    this.buttonColor = buttonColor;
    // The activity is read once, here, so the fragment must already be attached when this is
    // constructed; the click handler later casts it to GifshowActivity.
    this.activity = fragment.getActivity();
  }

  /////////////////////////////////////////////////////
  ////////////////////INHERIT//////////////////////////
  /////////////////////////////////////////////////////

  @Override public final void showEmpty() {
    ensureView();
    // Hides the loading indicator first, so it and the empty tip are not visible together.
    hideLoading();
    Tips.showTipsView(view, emptyView);
  }

  @Override public final void hideEmpty() {
    ensureView();
    Tips.hideTipsView(view, emptyView);
  }

  ////////////////////////////////////////////////////
  //////////////////////PRIVATE///////////////////////
  ////////////////////////////////////////////////////

  private void ensureView() {
    // Builds the view only on the first call; later calls reuse it with the texts, background and
    // listener already set.
    if (emptyView == null) {
      emptyView = ViewUtils.inflate(new FrameLayout(activity),
          AppResources.Layout2.friends_invite_list_empty);
      TextView detailText = (TextView) emptyView.findViewById(AppResources.Id.detail);
      TextView inviteButton = (TextView) emptyView.findViewById(AppResources.Id.invite_friends);
      detailText.setText(detailTextId);
      inviteButton.setText(inviteTextId);
      // The background is a drawable built from the buttonColor passed to the constructor and a 4
      // radius dimension, so each caller can tint its own button.
      inviteButton.setBackgroundDrawable(
          ButtonDrawables.create(buttonColor, AppResources.Dimen.button_radius_4));
      inviteButton.setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View v) {
          // Reads the profile at click time, so it reflects whoever is signed in when the button
          // is pressed.
          UserInfo userInfo = UserProfile.fromQUser(MainApplication.currentUser).mProfile;
          UserForwarder.forwardUserToPlatform((GifshowActivity) activity, sourceId, userInfo, "");
        }
      });
    }
  }
}
