/*
 * Connects the recommend-friends button in the follow empty view to
 * FollowTipsHelper.onRecommendFriendsClick. Clicks go through ButterKnife's debouncing listener,
 * so rapid repeat taps are dropped. unbind removes the listener and drops the view reference, and
 * it throws if called twice.
 */
package com.velbeno.gifshow.homepage.helper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class FollowTipsHelper_ViewBinding implements Unbinder {
  private FollowTipsHelper target;

  private View recommendFriendsButton;

  public FollowTipsHelper_ViewBinding(final FollowTipsHelper target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, AppResources.Id.recommend_friends, "method 'onRecommendFriendsClick'");
    recommendFriendsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onRecommendFriendsClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops later taps from reaching the unbound helper.
    recommendFriendsButton.setOnClickListener(null);
    recommendFriendsButton = null;
  }
}
