/*
 * Recycler fragment that plays its own exit animation and sets its root view to GONE once that
 * animation ends. With keepViewVisible set, the root view is made visible again after each hide or
 * show change.
 */
package com.velbeno.gifshow.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;

public final class VisibilityAnimFragment extends BaseRecyclerFragment {
    protected boolean keepViewVisible;

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs after the base handling, so the view stays visible even when the fragment is
        // hidden.
        if (this.keepViewVisible) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter transitions, and exits without an animation resource, use the default handling.
        if (nextAnim == 0 || enter) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        // The exit animation is loaded here so that a listener can be attached to it.
        Animation anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // Once the exit animation finishes, the root view is made GONE so it no longer
                // shows or takes up layout space.
                VisibilityAnimFragment.this.getView().setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
                VisibilityAnimFragment.this.getView().setVisibility(View.GONE);
            }
        });
        return anim;
    }

    public interface PageCallback {
        void onEnter();

        void onLeave();

        void onReset();
    }
}
