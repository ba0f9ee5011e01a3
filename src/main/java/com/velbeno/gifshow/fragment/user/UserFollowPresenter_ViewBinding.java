/*
 * Wires a UserFollowPresenter to its row. The follow button becomes mFollowView and calls
 * onFollowClick, the right arrow fills mRightArrowView, and the row root calls
 * onFollowLayoutClick. unbind nulls the fields, detaches both listeners, and throws if it runs
 * twice.
 */
package com.velbeno.gifshow.fragment.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class UserFollowPresenter_ViewBinding implements Unbinder {
    private View followView;
    private View itemRootView;
    private UserFollowPresenter presenter;

    public UserFollowPresenter_ViewBinding(final UserFollowPresenter presenter, View source) {
        this.presenter = presenter;
        // One view serves as both the field and the click target, so it is also kept in followView
        // for unbind to detach.
        View view = Utils.findRequiredView(source, AppResources.Id.follow_button, "field 'mFollowView' and method 'onFollowClick'");
        presenter.mFollowView = view;
        this.followView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                presenter.onFollowClick(v);
            }
        });
        presenter.mRightArrowView = Utils.findRequiredView(source, AppResources.Id.right_arrow, "field 'mRightArrowView'");
        view = Utils.findRequiredView(source, AppResources.Id.item_root, "method 'onFollowLayoutClick'");
        this.itemRootView = view;
        // Debounced like the follow button, so taps in quick succession after an accepted one are
        // dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                presenter.onFollowLayoutClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        UserFollowPresenter presenter = this.presenter;
        if (presenter == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.presenter = null;
        presenter.mFollowView = null;
        presenter.mRightArrowView = null;
        this.followView.setOnClickListener(null);
        this.followView = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
