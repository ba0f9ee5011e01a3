/*
 * Binds the helper's RecyclerView field to the inflated friends-tips layout and clears it on
 * unbind. The lookup throws if the view is missing or is not a RecyclerView, and a second unbind
 * throws because target is already null.
 */
package com.velbeno.gifshow.homepage.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class EmptyFriendsTipsHelper_ViewBinding implements Unbinder {
  private EmptyFriendsTipsHelper target;

  public EmptyFriendsTipsHelper_ViewBinding(EmptyFriendsTipsHelper target, View source) {
    this.target = target;

    target.mRecommendFriendsView = Utils.findRequiredViewAsType(source, AppResources.Id.recommend_friends_view, "field 'mRecommendFriendsView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmptyFriendsTipsHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendFriendsView = null;
  }
}
