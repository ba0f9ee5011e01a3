/*
 * Connects a UserSlideOperatePresenter to its row view. It looks up the horizontal slide view and
 * the two action buttons, then routes button taps to blockUser and removeFollow through debouncing
 * listeners. unbind undoes each step: it clears the presenter's field and both click listeners so
 * the row stops referencing the presenter.
 */
package com.velbeno.gifshow.users;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.HorizontalSlideView;

public class UserListAdapter$UserSlideOperatePresenter_ViewBinding implements Unbinder {
    private UserListAdapter.UserSlideOperatePresenter target;
    private View blockUserButton;
    private View removeFollowButton;

    public UserListAdapter$UserSlideOperatePresenter_ViewBinding(final UserListAdapter.UserSlideOperatePresenter target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the view is missing or has the wrong type, and the
        // description string names the field in that error.
        target.mHorizontalListView = Utils.findRequiredViewAsType(source, AppResources.Id.sliding_layout, "field 'mHorizontalListView'", HorizontalSlideView.class);
        this.blockUserButton = Utils.findRequiredView(source, AppResources.Id.blockuser_button, "method 'blockUser'");
        // The debouncing listener drops a click that comes right after another, so a quick double
        // tap does not start two requests.
        this.blockUserButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.blockUser();
            }
        });
        this.removeFollowButton = Utils.findRequiredView(source, AppResources.Id.remove_follower_button, "method 'removeFollow'");
        this.removeFollowButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.removeFollow();
            }
        });
    }

    public void unbind() {
        UserListAdapter.UserSlideOperatePresenter target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mHorizontalListView = null;
        this.blockUserButton.setOnClickListener(null);
        this.blockUserButton = null;
        this.removeFollowButton.setOnClickListener(null);
        this.removeFollowButton = null;
    }
}
