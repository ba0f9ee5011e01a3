/*
 * Finds the row's text view by id and assigns it to the presenter's mTextView; unbind clears that
 * field and refuses to run a second time.
 */
package com.velbeno.gifshow.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class PlatformFriendsFragment$PlatformUserTextPresenter_ViewBinding implements Unbinder {
  private PlatformFriendsFragment.PlatformUserTextPresenter target;

  public PlatformFriendsFragment$PlatformUserTextPresenter_ViewBinding(PlatformFriendsFragment.PlatformUserTextPresenter target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, AppResources.Id.text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PlatformFriendsFragment.PlatformUserTextPresenter target = this.target;
    // Throws on a repeated unbind because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
