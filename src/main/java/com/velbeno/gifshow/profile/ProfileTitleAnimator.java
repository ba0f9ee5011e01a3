/*
 * Slides a follow button into a profile action bar once a header anchor view scrolls under the
 * bar, and slides it back out when the anchor returns. updateOnScroll drives everything. On its
 * first qualifying call it measures the bar and builds one show set and one hide set. On every
 * call it then compares the anchor's window position with the bar's bottom edge and starts
 * whichever set the expanded flag calls for. When the title lacks room, a marquee set and the
 * sibling listener classes scroll the title text in a loop while the button is shown.
 */
package com.velbeno.gifshow.profile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.DisplayUtils;

public final class ProfileTitleAnimator {
    private final int animDuration = 300;
    private final int fadeDuration = 100;
    private final int holdDelay = 5000;
    private final int restartDelay = 5000;
    KwaiActionBar actionBar;
    private View anchorView;
    private final int[] location = new int[2];
    private int thresholdY;
    ProfileFragment fragment;
    View followButton;
    /**
     * TitleAnimationListener reads this shared flag to decide whether to run the marquee again.
     */
    boolean expanded;
    private final AnimatorSet showSet = new AnimatorSet();
    private final AnimatorSet hideSet = new AnimatorSet();
    /**
     * Package-visible so that AnimationStarter and WidthRestoreListener can start and cancel the
     * marquee.
     */
    final AnimatorSet scrollSet = new AnimatorSet();
    private int offset;

    public ProfileTitleAnimator(KwaiActionBar actionBar, View anchorView, ProfileFragment fragment) {
        this.actionBar = actionBar;
        this.anchorView = anchorView;
        this.fragment = fragment;
        this.followButton = this.actionBar.findViewById(AppResources.Id.follow_button);
        this.followButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (MainApplication.currentUser.isLogin()) {
                    // Clicks are disabled only for a logged-in user, and updateOnScroll re-enables
                    // them on the next expand; follow(true) is called either way.
                    ProfileTitleAnimator.this.followButton.setClickable(false);
                }
                ProfileTitleAnimator.this.fragment.follow(true);
            }
        });
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.followButton.getLayoutParams();
        // offset is the horizontal room the button needs, its width plus its right margin, and the
        // title and icons shift left by this amount; for example, a width of 60 and a margin of 12
        // give 72.
        this.offset = lp.rightMargin + lp.width;
    }

    /**
     * Clearing expanded before the hide set runs matters: cancelling the marquee fires
     * TitleAnimationListener's end callback, which then sees false and does not post the starter
     * again.
     */
    public final void restore() {
        if (this.expanded) {
            this.expanded = false;
            this.showSet.cancel();
            this.hideSet.start();
        }
    }

    /**
     * Meant to be called on each scroll. It does nothing while the bar has no height, while the
     * fragment is finishing, outside grid mode, or on a MyProfileFragment.
     */
    public final void updateOnScroll() {
        if (this.actionBar.getHeight() != 0 && !this.fragment.isFinishing()
                && (this.fragment.mCurrentAdapter.gridMode) && !(this.fragment instanceof MyProfileFragment)) {
            // A zero thresholdY also marks the animations as not yet built, so the measurements
            // taken here shape the animations for the whole lifetime of this instance.
            if (this.thresholdY == 0) {
                this.actionBar.getLocationInWindow(this.location);
                // thresholdY is the bar's bottom edge in window coordinates.
                this.thresholdY = this.location[1] + this.actionBar.getHeight();
                View title = this.actionBar.findViewById(AppResources.Id.title);
                title.setOnTouchListener(new TitleTouchListener(this));
                View iconContainer = this.actionBar.findViewById(AppResources.Id.icon_container);
                View titleText = this.actionBar.getTitleTextView();
                // The location array is reused and now holds the title text's position, which
                // leftSpace and rightSpace read below.
                titleText.getLocationInWindow(this.location);
                float titleX = title.getTranslationX();
                // With a single value, the animator starts from the current translation and
                // returns to the translation captured now, undoing titleAnimator.
                ObjectAnimator titleAnimator2 = ObjectAnimator.ofFloat(title, View.TRANSLATION_X,
                        new float[]{titleX});
                ObjectAnimator showButton = ObjectAnimator.ofFloat(this.followButton, View.ALPHA,
                        new float[]{0.0f, 1.0f});
                showButton.setDuration(100);
                ObjectAnimator hideButton = ObjectAnimator.ofFloat(this.followButton, View.ALPHA,
                        new float[]{1.0f, 0.0f});
                hideButton.setDuration(100);
                ObjectAnimator iconCollapseAnimator = ObjectAnimator.ofFloat(iconContainer,
                        View.TRANSLATION_X, new float[]{(float) (-this.offset)});
                ObjectAnimator iconExpandAnimator = ObjectAnimator.ofFloat(iconContainer,
                        View.TRANSLATION_X, new float[]{0.0f});
                // Free space to the left of the title text: its window x minus the left button's
                // width.
                int leftSpace = this.location[0] - this.actionBar.getLeftButton().getWidth();
                int[] rightIconLocation = new int[2];
                iconContainer.getLocationInWindow(rightIconLocation);
                // Free space between the title text's right edge and the icon container.
                int rightSpace = rightIconLocation[0] - (this.location[0] + titleText.getWidth());
                Animator titleAnimator;
                // Example with offset 72: leftSpace 80 takes this branch and slides 72. Spaces of
                // 40 and 40 slide only 40, and the right gap absorbs the rest. Spaces of 40 and 20
                // fall through to the last branch.
                if (leftSpace >= this.offset) {
                    titleAnimator = ObjectAnimator.ofFloat(title, View.TRANSLATION_X,
                            new float[]{titleX, titleX - ((float) this.offset)});
                } else if (leftSpace + rightSpace >= this.offset) {
                    titleAnimator = ObjectAnimator.ofFloat(title, View.TRANSLATION_X,
                            new float[]{titleX, titleX - ((float) leftSpace)});
                } else {
                    // Not enough room: the title slides by leftSpace, is narrowed, and its text
                    // scrolls as a marquee.
                    titleAnimator = ObjectAnimator.ofFloat(title, View.TRANSLATION_X,
                            new float[]{titleX, titleX - ((float) leftSpace)});
                    int titleWidth = title.getWidth();
                    int titleTextWidth = titleText.getWidth();
                    // The width drops by the shortfall; with offset 72, spaces of 40 and 20 and a
                    // text width of 300, the shortfall is 12 and newTitleWidth is 288.
                    int newTitleWidth = titleTextWidth - (this.offset - (rightSpace + leftSpace));
                    View titleTextMirror = title.findViewById(AppResources.Id.title_tv_mirror);
                    int titleSpace = DisplayUtils.dipToPx(MainApplication.getInstance(), 15.0f);
                    Animator titleScroller = ObjectAnimator.ofFloat(titleText,
                            View.TRANSLATION_X, new float[]{0.0f, (float) (-titleTextWidth)});
                    titleScroller.setDuration(5000);
                    Animator mirrorScroller = ObjectAnimator.ofFloat(titleTextMirror,
                            View.TRANSLATION_X, new float[]{(float) (titleTextWidth + titleSpace), 0.0f});
                    // The mirror travels titleTextWidth plus titleSpace pixels, so its duration is
                    // scaled to match the text's speed; a width of 300 and a space of 45 give
                    // 5000*345/300 = 5750 ms, using integer division.
                    mirrorScroller.setDuration((long) ((5000 * (titleTextWidth + titleSpace)) / titleTextWidth));
                    // Linear timing keeps both views at the same constant speed, so the mirror
                    // ends exactly where the text began.
                    this.scrollSet.setInterpolator(new LinearInterpolator());
                    this.scrollSet.playTogether(titleScroller, mirrorScroller);
                    // Every listener shares this one starter instance, so WidthRestoreListener can
                    // remove whichever post is pending.
                    Runnable starter = new AnimationStarter(this);
                    this.scrollSet.addListener(new TitleAnimationListener(this,
                            titleText, titleTextMirror, title, starter));
                    titleAnimator.addListener(new WidthExpandListener(this, title,
                            newTitleWidth, starter));
                    titleAnimator2.addListener(new WidthRestoreListener(this, title, starter, titleWidth));
                }
                showButton.addListener(new FollowShowListener(this));
                hideButton.addListener(new FollowHideListener(this));
                AnimatorSet toTitle = new AnimatorSet();
                toTitle.playTogether(new Animator[]{titleAnimator, iconCollapseAnimator});
                // The set's duration overrides its children's, so both slides take 300 ms.
                toTitle.setDuration(300);
                // The button fades in for 100 ms before the title and icons slide; the hide set
                // reverses this, fading the button out and then sliding back.
                this.showSet.play(showButton).before(toTitle);
                AnimatorSet fromTitle = new AnimatorSet();
                fromTitle.playTogether(new Animator[]{titleAnimator2, iconExpandAnimator});
                fromTitle.setDuration(300);
                this.hideSet.play(hideButton).before(fromTitle);
            }
            this.anchorView.getLocationInWindow(this.location);
            // Hysteresis: expand when the anchor's bottom rises above the bar's bottom, and
            // collapse only when its top drops below it. With a threshold of 200 and an anchor
            // height of 80, a top under 120 expands, a top over 200 collapses, and anything in
            // between keeps the current state.
            if (this.location[1] + this.anchorView.getHeight() < this.thresholdY && !this.expanded) {
                if (!this.expanded) {
                    this.expanded = true;
                    this.followButton.setClickable(true);
                    // The opposite set is cancelled so that an unfinished hide cannot run
                    // alongside the show.
                    this.hideSet.cancel();
                    this.showSet.start();
                }
            } else if (this.location[1] > this.thresholdY && this.expanded) {
                restore();
            }
        }
    }
}
