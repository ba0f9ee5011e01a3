/*
 * Binds the five views of a select-friend row into the presenter's fields and routes clicks on the
 * item_root view to onItemClick. unbind undoes this exactly once by clearing the fields and the
 * click listener; a second call throws IllegalStateException.
 */
package com.velbeno.gifshow.users;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class SelectFriendsAdapter$SelectFriendsPresenter_ViewBinding implements Unbinder {
  private SelectFriendsAdapter.SelectFriendsPresenter target;

  private View itemRootView;

  public SelectFriendsAdapter$SelectFriendsPresenter_ViewBinding(
      final SelectFriendsAdapter.SelectFriendsPresenter target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the view is missing or has
    // another type.
    target.mCheckedView = Utils.findRequiredViewAsType(source, AppResources.Id.checked_button, "field 'mCheckedView'", CheckBox.class);
    target.mLatestUsedView = Utils.findRequiredViewAsType(source, AppResources.Id.latest_used, "field 'mLatestUsedView'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, AppResources.Id.avatar, "field 'mAvatarView'", KwaiImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, AppResources.Id.name, "field 'mNameView'", TextView.class);
    target.mVipBadgeView = Utils.findRequiredViewAsType(source, AppResources.Id.vip_badge, "field 'mVipBadgeView'", ImageView.class);
    View view = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'onItemClick'");
    itemRootView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a fast
    // double tap does not toggle the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelectFriendsAdapter.SelectFriendsPresenter target = this.target;
    // Clearing target first makes any later unbind fail fast instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckedView = null;
    target.mLatestUsedView = null;
    target.mAvatarView = null;
    target.mNameView = null;
    target.mVipBadgeView = null;

    itemRootView.setOnClickListener(null);
    itemRootView = null;
  }
}
