/*
 * Base fragment for an editor page. It wires optional left and right buttons to
 * onVoiceToggled(false/true) plus a callback reset. It cross-fades a list of views and plays
 * custom enter and exit animations. On an enter it pushes the parent EditorContainer down during
 * the overshoot and fades a hint view away afterwards. On an exit it fades the title bar and then
 * removes the view from layout. The hidden state survives restore through the saved "pageIsHidden"
 * flag.
 */
package com.velbeno.gifshow.v3.editor;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.velbeno.gifshow.fragment.VisibilityAnimFragment;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.widget.EditorContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditorFragment extends BaseRecyclerFragment {
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;

    public View rootView;
    protected View leftButton;
    protected View rightButton;
    protected View titleBar;
    protected View animationView;

    /**
     * Starts empty; subclasses add the views that fadeIn() and fadeOut() animate together.
     */
    protected List<View> fadeViews;
    /**
     * When true, onHiddenChanged forces the view back to VISIBLE, so hiding the fragment does not
     * blank its view. disableVisibleOnHide() turns this off.
     */
    protected boolean visibleOnHide = true;

    public EditorFragment() {
        this.fadeViews = new ArrayList<>();
    }

    public VisibilityAnimFragment.PageCallback callback;

    public final void setOnItemClickListener(VisibilityAnimFragment.PageCallback listener) {
        this.callback = listener;
    }

    /**
     * 恢复时若保存的状态为已隐藏，则对本页面提交一次隐藏事务
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag written in onSaveInstanceState is read back here, so a page that was hidden
        // before recreation is hidden again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("pageIsHidden", false)) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pageIsHidden", isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The base call may change the view's visibility; this runs after it, so VISIBLE wins
        // while visibleOnHide is set.
        if (visibleOnHide && getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views missing from the layout stay null and get no listener. Both buttons reset the
     * callback, and they differ only in the flag they pass: false for left, true for right.
     */
    protected final void bindViews(View root) {
        leftButton = root.findViewById(AppResources.IdRes.editor_left_btn);
        titleBar = root.findViewById(AppResources.IdRes.title_bar_layout);
        rightButton = root.findViewById(AppResources.IdRes.editor_right_btn);
        animationView = root.findViewById(AppResources.IdRes.animation_view);
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVoiceToggled(false);
                    if (callback != null) {
                        callback.onReset();
                    }
                }
            });
        }

        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVoiceToggled(true);
                    if (callback != null) {
                        callback.onReset();
                    }
                }
            });
        }
    }

    protected void onVoiceToggled(final boolean apply) {

    }

    public final View getRootView() {
        return rootView;
    }

    /**
     * isShown() is true only when the view and all its ancestors are visible and attached.
     */
    protected boolean isRootShown() {
        return rootView != null ? rootView.isShown() : false;
    }

    /**
     * A fade already running in the same direction is left alone. A running opposite fade is
     * cancelled, and the new fade restarts from alpha 0, not from the current alpha.
     */
    protected final void fadeIn() {
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            return;
        }

        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }

        fadeInAnimator = ValueAnimator.ofFloat(0, 1.0f);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setDuration(300);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                Iterator<View> iterator = fadeViews.iterator();
                while (iterator.hasNext()) {
                    // Every view in fadeViews gets the same alpha on each frame, from 0 to 1
                    // linearly over 300 ms.
                    iterator.next().setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        fadeInAnimator.start();
    }

    /**
     * Mirror of fadeIn(): it cancels a running fade-in and always starts from alpha 1.
     */
    protected final void fadeOut() {
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            return;
        }

        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }

        fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                Iterator<View> iterator = fadeViews.iterator();
                while (iterator.hasNext()) {
                    iterator.next().setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        fadeOutAnimator.start();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Exit with an animation resource: the title bar fades out over half the animation's
        // duration. When the animation ends or repeats, the view becomes GONE.
        if (nextAnim != 0 && !enter) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    if (titleBar != null) {
                        titleBar.setVisibility(View.VISIBLE);
                        titleBar.setAlpha(1.0f);
                        titleBar.animate().alpha(0).setDuration(animation.getDuration() / 2);
                    }
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    if (getView() != null) {
                        getView().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                    if (getView() != null) {
                        getView().setVisibility(View.GONE);
                    }
                }
            });
            return animation;
        } else if (enter && nextAnim != 0) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
            animation.setInterpolator(new OvershootInterpolator(0.8f) {
                @Override
                public float getInterpolation(float input) {
                    input = super.getInterpolation(input);
                    if (getView() != null && getView().getParent() instanceof EditorContainer) {
                        EditorContainer parent = (EditorContainer) getView().getParent();
                        // The part of the interpolation above 1.0, times the parent's height,
                        // becomes the parent's downward offset. Values below 1 give a negative
                        // offset, which is clamped to 0. For example, an input of 1.02 on a
                        // 1000-pixel parent gives about 20.
                        parent.offsetY = (int) Math.ceil(parent.getHeight() * (input - 1.0f));
                        if (parent.offsetY < 0) {
                            parent.offsetY = 0;
                        }
                        parent.invalidate();
                    }
                    return input;
                }
            });
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {

                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // After entering, the animation view fades from opaque to transparent over
                    // twice the enter duration. Then the subclass hook runs.
                    if (animationView != null) {
                        animationView.setVisibility(View.VISIBLE);
                        animationView.setAlpha(1.0f);
                        animationView.animate().alpha(0).setDuration(animation.getDuration() * 2);
                    }
                    onEnterAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {

                }
            });
            // Reset before the animation starts, since an earlier exit may have left the title bar
            // faded out.
            if (animationView != null) {
                animationView.setAlpha(1.0f);
                animationView.setVisibility(View.VISIBLE);
            }
            if (titleBar != null) {
                titleBar.setAlpha(1.0f);
                titleBar.setVisibility(View.VISIBLE);
            }
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    public final void disableVisibleOnHide() {
        visibleOnHide = false;
    }

    protected void onEnterAnimationEnd() {

    }

    public boolean setChildrenVisibility(final int toolbarId) {
        return false;
    }
}
