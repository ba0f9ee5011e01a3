/*
 * Fills UserListActivity's search layout and action bar fields from the given root view, failing
 * if either view is missing or has the wrong type. unbind clears both fields and throws if it is
 * called a second time.
 */
package com.velbeno.gifshow.users;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.search.SearchLayout;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    target.mSearchLayout = Utils.findRequiredViewAsType(source, AppResources.Id.search_layout, "field 'mSearchLayout'", SearchLayout.class);
    target.mActionBar = Utils.findRequiredViewAsType(source, AppResources.Id.title_root, "field 'mActionBar'", KwaiActionBar.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // The null target marks bindings that are already cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchLayout = null;
    target.mActionBar = null;
  }
}
