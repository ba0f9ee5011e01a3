/*
 * Wires a recommended-user row to its presenter. It finds the follow layout, follow button,
 * avatar, name and follow icon in the row view and stores them in the presenter's fields. It
 * attaches debounced click listeners that call the presenter's profile, follow and close handlers.
 * Each view kept in this class's own fields has a listener that unbind must remove. unbind also
 * clears the presenter fields and may run only once.
 */
package com.velbeno.gifshow.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class RecommendUserAdapter$RecommendUserPresenter_ViewBinding implements Unbinder {
    private RecommendUserAdapter.RecommendUserPresenter target;
    private View followerLayoutView;
    private View closeView;
    private View followView;

    public RecommendUserAdapter$RecommendUserPresenter_ViewBinding(final RecommendUserAdapter.RecommendUserPresenter recommendUserPresenter, View view) {
        this.target = recommendUserPresenter;
        // Each required lookup fails when its id is missing from the row layout, instead of
        // leaving a null field.
        View findRequiredView = Utils.findRequiredView(view, AppResources.id.follower_layout, "field 'mFollowLayout' and method 'onFollowLayoutClick'");
        recommendUserPresenter.mFollowLayout = findRequiredView;
        this.followerLayoutView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                recommendUserPresenter.onFollowLayoutClick();
            }
        });
        findRequiredView = Utils.findRequiredView(view, AppResources.id.follow_view, "field 'mFollowView' and method 'onFollowClick'");
        recommendUserPresenter.mFollowView = findRequiredView;
        this.followView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                recommendUserPresenter.onFollowClick();
            }
        });
        recommendUserPresenter.mAvatarView = Utils.findRequiredViewAsType(view, AppResources.id.avatar, "field 'mAvatarView'", KwaiImageView.class);
        recommendUserPresenter.mNameView = Utils.findRequiredViewAsType(view, AppResources.id.name, "field 'mNameView'", TextView.class);
        recommendUserPresenter.mFollowIcon = Utils.findRequiredViewAsType(view, AppResources.id.follow_icon, "field 'mFollowIcon'", ImageView.class);
        // The root view parameter is overwritten here with the close button. This works only
        // because no lookup follows, so any new lookup must go above this line.
        view = Utils.findRequiredView(view, AppResources.id.close, "method 'onCloseClick'");
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                recommendUserPresenter.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        RecommendUserAdapter.RecommendUserPresenter recommendUserPresenter = this.target;
        // A null target means the bindings were already cleared, and a repeat call throws.
        if (recommendUserPresenter == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        recommendUserPresenter.mFollowLayout = null;
        recommendUserPresenter.mFollowView = null;
        recommendUserPresenter.mAvatarView = null;
        recommendUserPresenter.mNameView = null;
        recommendUserPresenter.mFollowIcon = null;
        // Listeners are removed before the references are dropped, so the row's views no longer
        // call into a released presenter.
        this.followerLayoutView.setOnClickListener(null);
        this.followerLayoutView = null;
        this.followView.setOnClickListener(null);
        this.followView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
