/*
 * Connects the header presenter's three text views to the inflated header layout, and detaches
 * them again. The constructor looks up each view by id and throws if a view is missing or has the
 * wrong type. unbind nulls the fields and can run only once.
 */
package com.velbeno.gifshow.homepage.helper;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class EmptyFriendsTipsAdapter$EmptyFriendsHeaderPresenter_ViewBinding implements Unbinder {
  private EmptyFriendsTipsAdapter.EmptyFriendsHeaderPresenter target;

  public EmptyFriendsTipsAdapter$EmptyFriendsHeaderPresenter_ViewBinding(EmptyFriendsTipsAdapter.EmptyFriendsHeaderPresenter target, View source) {
    this.target = target;

    target.mPlatformFriendsView0 = Utils.findRequiredViewAsType(source, AppResources.Id.platform_friends_view0, "field 'mPlatformFriendsView0'", TextView.class);
    target.mPlatformFriendsView1 = Utils.findRequiredViewAsType(source, AppResources.Id.platform_friends_view1, "field 'mPlatformFriendsView1'", TextView.class);
    target.mTipsTextView = Utils.findRequiredViewAsType(source, AppResources.Id.tips_text, "field 'mTipsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EmptyFriendsTipsAdapter.EmptyFriendsHeaderPresenter target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlatformFriendsView0 = null;
    target.mPlatformFriendsView1 = null;
    target.mTipsTextView = null;
  }
}
