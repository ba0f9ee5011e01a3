/*
 * For image posts, shows a tip label at the bottom of the visible window when the width-scaled
 * image is taller than the space under the title container, and runs a short intro: a wobble of
 * the image mark, then possibly an automatic scroll. Binding schedules TipRotateRunnable, installs
 * a one-shot layout listener that decides whether the tip appears and schedules TipFadeRunnable,
 * and installs a scroll listener that keeps the tip in place and toggles the comment pause. The
 * runnables read the package-private fields, so bind must set them before the delayed tasks run.
 */
package com.velbeno.gifshow.detail.player;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;

public final class PhotoTipPresenter extends BasePhotoPresenter {
    View imageMarkView;
    /**
     * Latest scroll offset used by updateTipPosition; it is seeded with the title container's
     * height when the tip first appears.
     */
    int scrollY;
    View playerView;
    TextView tipView;
    /**
     * Set once the layout check shows the tip; scroll events move the tip only after that.
     */
    boolean tipShown;
    View titleContainerView;
    private View fragmentView;
    private int[] location = new int[2];
    /**
     * Captured on the first bind and reused; the layout listener measures its own fresh frame
     * instead.
     */
    private Rect windowFrame;

    @Override
    protected void onBindParam(final PhotoDetailActivity.PhotoDetailParam param, PhotoDetailFragment.DetailContext context) {
        // Non-image photos get none of this: no tip, no animations and no scroll listener.
        if (this.photo.isImage()) {
            if (this.windowFrame == null) {
                this.windowFrame = new Rect();
                this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.windowFrame);
            }
            this.tipView = (TextView) findView(AppResources.Id.photo_tip);
            this.imageMarkView = this.rootView.findViewById(AppResources.Id.image_mark);
            this.playerView = this.rootView.findViewById(AppResources.Id.player);
            if (this.photo.isImage()) {
                // 4 is View.INVISIBLE, so the mark keeps its layout space while hidden.
                this.imageMarkView.setVisibility(4);
            }
            // Starts the intro chain after a delay read from the integer resource with that id;
            // TipRotateRunnable then schedules TipScrollRunnable.
            this.playerView.postDelayed(new TipRotateRunnable(this), (long) getResources().getInteger(17694720));
            this.fragmentView = this.fragment.fragment.getView();
            this.titleContainerView = this.fragmentView.findViewById(AppResources.Id.title_container);
            this.titleContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public final void onGlobalLayout() {
                    // The listener removes itself on its first call so the check runs once; the
                    // removal method was renamed in API 16, hence the version branch.
                    if (Build.VERSION.SDK_INT >= 16) {
                        PhotoTipPresenter.this.titleContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        PhotoTipPresenter.this.titleContainerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (PhotoTipPresenter.this.photo != null) {
                        Rect windowFrame = new Rect();
                        PhotoTipPresenter.this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
                        if ((PhotoTipPresenter.this.photo.getHeight() * windowFrame.right) / PhotoTipPresenter.this.photo.getWidth() > (windowFrame.bottom - windowFrame.top) - PhotoTipPresenter.this.titleContainerView.getHeight()) {
                            PhotoTipPresenter.this.tipShown = true;
                            // Seeding scrollY with the container height makes the first placement
                            // match the offset of the unscrolled layout.
                            PhotoTipPresenter.this.scrollY = PhotoTipPresenter.this.titleContainerView.getHeight();
                            PhotoTipPresenter.this.tipView.setVisibility(0);
                            PhotoTipPresenter.this.updateTipPosition();
                            PhotoTipPresenter.this.tipView.setVisibility(0);
                            // TipFadeRunnable fades the tip out 3 s after it appears.
                            PhotoTipPresenter.this.tipView.postDelayed(new TipFadeRunnable(PhotoTipPresenter.this), 3000);
                        }
                    }
                }
            });
            context.fragment.getScrollView().setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    PhotoTipPresenter.this.scrollY = scrollY;
                    if (PhotoTipPresenter.this.tipShown) {
                        PhotoTipPresenter.this.updateTipPosition();
                    }
                    if (PhotoTipPresenter.this.fragment.activity.scrollPauseEnabled) {
                        // When scroll pause is enabled, scrolling at least one player height
                        // pauses for comments and scrolling back above it resumes; with a 1920 px
                        // player, scrollY 2000 pauses and 1500 resumes.
                        if (Math.abs(scrollY) < PhotoTipPresenter.this.playerView.getHeight()) {
                            PhotoTipPresenter.this.fragment.logger.exitPauseForComments();
                        } else {
                            PhotoTipPresenter.this.fragment.logger.enterPauseForComments();
                        }
                    }
                }
            });
        }
    }

    /**
     * Lifts the tip by however far the player's bottom, raised by scrollY, reaches past the
     * frame's bottom: height 1600, scrollY 0, window y 300 and bottom 1800 give 100, so
     * translationY becomes -100; it needs the views and windowFrame set in bind.
     */
    final void updateTipPosition() {
        this.playerView.getLocationInWindow(this.location);
        int top = (this.playerView.getHeight() - this.scrollY) + this.location[1];
        int bottom = this.windowFrame.bottom;
        top -= bottom;
        if (top > 0) {
            this.tipView.setTranslationY((float) (-top));
        } else {
            this.tipView.setTranslationY(0.0f);
        }
    }
}
