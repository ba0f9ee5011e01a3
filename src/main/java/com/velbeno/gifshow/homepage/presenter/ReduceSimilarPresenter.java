/*
 * Lets a signed-in user long-press another user's feed item to open a full-window overlay for
 * reducing similar content. It also slides items back into place after removals. The shared
 * SimilarPhotoReducer doubles as the view's touch listener and holds the down point and overlay
 * state used across presenters. Each bind switches long press on or off by login and ownership,
 * and event-bus events switch it too. That is why the presenter registers in onCreate and
 * unregisters in onDestroy. Extras supply the positions to animate and the slide distance.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.events.HomeRefreshEvent;
import com.velbeno.gifshow.events.UserChangedEvent;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.widget.BlurredBitmapDrawable;
import com.velbeno.gifshow.widget.dislike.CancelClickListener;
import com.velbeno.gifshow.widget.dislike.CancelTextTouchListener;
import com.velbeno.gifshow.widget.dislike.DislikeClickListener;
import com.velbeno.gifshow.widget.dislike.OutsideTouchListener;
import com.velbeno.gifshow.widget.dislike.PhotoViewLayoutListener;
import com.velbeno.gifshow.widget.dislike.SimilarPhotoReducer;
import com.velbeno.gifshow.widget.dislike.SnapshotReadyListener;
import com.velbeno.gifshow.widget.dislike.SpacerLayoutListener;

import de.greenrobot.event.EventBus;

import java.util.Set;

public final class ReduceSimilarPresenter extends Presenter {
    /**
     * Shared reducer; the long-press handler fills its fields with the current view, photo and
     * overlay views.
     */
    final SimilarPhotoReducer touchListener;

    public ReduceSimilarPresenter(SimilarPhotoReducer similarPhotoReducer) {
        this.touchListener = similarPhotoReducer;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        QPhoto qPhoto = (QPhoto) model;
        // Signed-out users and the user's own items get no long press or touch handling.
        if (MainApplication.currentUser.isLogin() && !MainApplication.currentUser.getUserId().equals(qPhoto.getUserId())) {
            enableLongPress();
        } else {
            disableLongPress();
        }
        int position = getPosition();
        // The set comes through extras and is shared. Removing the position after starting makes
        // each position animate only once.
        Set set = (Set) getExtra(AppResources.Id.extra_animate_positions);
        if (set != null && set.contains(position)) {
            // The distance extra must be present whenever the set holds this position, or unboxing
            // throws. The view starts offset by that many pixels on the y axis and returns to zero
            // over 300 ms.
            int distance = ((Integer) getExtra(AppResources.Id.extra_translate_distance)).intValue();
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) distance, 0.0f);
            translateAnimation.setDuration(300);
            translateAnimation.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
            this.view.startAnimation(translateAnimation);
            set.remove(Integer.valueOf(position));
        }
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        // Registration delivers the two onEventMainThread handlers below. The unregister in
        // onDestroy stops the bus from holding this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void enableLongPress() {
        if (this.view != null) {
            this.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    // Login and ownership are checked again at press time, because the user may
                    // have changed since bind.
                    SimilarPhotoReducer similarPhotoReducer = ReduceSimilarPresenter.this.touchListener;
                    QPhoto qPhoto = (QPhoto) ReduceSimilarPresenter.this.model;
                    if (MainApplication.currentUser.isLogin() && !MainApplication.currentUser.getUserId().equals(qPhoto.getUserId())) {
                        // The press opens the overlay only if the recorded down point lies inside
                        // the player view.
                        if (SimilarPhotoReducer.isPointInView(view.findViewById(AppResources.Id.player), similarPhotoReducer.downPoint)) {
                            // Keeps the parent list from taking over the touch stream during the
                            // drag.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            similarPhotoReducer.isDragging = true;
                            similarPhotoReducer.placeholderView = view;
                            similarPhotoReducer.currentPhoto = qPhoto;
                            // The overlay is inflated once and reused
                            if (similarPhotoReducer.overlayView == null) {
                                // Inflated without a parent; it is attached to the window content
                                // further down.
                                similarPhotoReducer.overlayView = LayoutInflater.from(similarPhotoReducer.placeholderView.getContext()).inflate(AppResources.Layout2.photo_reduce, null, false);
                                similarPhotoReducer.photoView = similarPhotoReducer.overlayView.findViewById(AppResources.Id.reduce_container);
                                similarPhotoReducer.shadowView = (ImageView) similarPhotoReducer.overlayView.findViewById(AppResources.Id.reduce_image);
                                similarPhotoReducer.cancelText = (TextView) similarPhotoReducer.overlayView.findViewById(AppResources.Id.reduce_text);
                                similarPhotoReducer.spacerView = similarPhotoReducer.overlayView.findViewById(AppResources.Id.reduce_head);
                                View reduceShadow = similarPhotoReducer.overlayView.findViewById(AppResources.Id.reduce_shadow);
                                // The list's on-screen rect is captured only when the overlay is
                                // first built, not on later presses.
                                similarPhotoReducer.recyclerView.getGlobalVisibleRect(similarPhotoReducer.originRect);
                                similarPhotoReducer.shadowView.setBackgroundResource(Drawable2.background_photo);
                                reduceShadow.setBackgroundResource(Drawable2.photo_reduce_shadow);
                                similarPhotoReducer.backgroundDrawable = reduceShadow.getBackground();
                                similarPhotoReducer.overlayView.setOnTouchListener(new OutsideTouchListener(similarPhotoReducer));
                                similarPhotoReducer.photoView.setOnClickListener(new CancelClickListener(similarPhotoReducer));
                                similarPhotoReducer.cancelText.setOnClickListener(new DislikeClickListener(similarPhotoReducer));
                                similarPhotoReducer.cancelText.setOnTouchListener(new CancelTextTouchListener(similarPhotoReducer));
                            }
                            if (similarPhotoReducer.currentPhoto.isLiveStream()) {
                                similarPhotoReducer.cancelText.setText(AppResources.StringRes.unliked_live_production);
                            } else {
                                similarPhotoReducer.cancelText.setText(AppResources.StringRes.reduce_similar_photos);
                            }
                            // New global layout listeners are added on every press, on the photo
                            // and spacer views.
                            similarPhotoReducer.photoView.getViewTreeObserver().addOnGlobalLayoutListener(new PhotoViewLayoutListener(similarPhotoReducer));
                            similarPhotoReducer.spacerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpacerLayoutListener(similarPhotoReducer));
                            // The pressed item's view is captured to a bitmap and shown, wrapped
                            // in a BlurredBitmapDrawable, in the shadow view.
                            similarPhotoReducer.snapshot = new BlurredBitmapDrawable(similarPhotoReducer.shadowView.getResources(), BitmapUtil.captureView(similarPhotoReducer.placeholderView));
                            similarPhotoReducer.snapshot.loadListener = new SnapshotReadyListener(similarPhotoReducer);
                            similarPhotoReducer.shadowView.setImageDrawable(similarPhotoReducer.snapshot);
                            similarPhotoReducer.shadowView.setVisibility(0);
                            // Detaching from any previous parent first is required, since adding a
                            // view that already has a parent throws.
                            if (similarPhotoReducer.overlayView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) similarPhotoReducer.overlayView.getParent()).removeView(similarPhotoReducer.overlayView);
                            }
                            ((Activity) similarPhotoReducer.placeholderView.getContext()).getWindow().addContentView(similarPhotoReducer.overlayView, new ViewGroup.MarginLayoutParams(-1, -1));
                            similarPhotoReducer.logElementClick(1, "reduceSimilarPhoto_start");
                        }
                    }
                    // Returns true in every case, consuming the long press even when no overlay
                    // opened.
                    return true;
                }
            });
            // The reducer must also receive the view's touches, because the press check reads its
            // down point.
            this.view.setOnTouchListener(this.touchListener);
        }
    }

    private void disableLongPress() {
        if (this.view != null) {
            this.view.setOnLongClickListener(null);
            this.view.setOnTouchListener(null);
        }
    }

    /**
     * A home refresh turns long press back on without rechecking login or ownership; the next bind
     * applies that check again.
     */
    public final void onEventMainThread(HomeRefreshEvent homeRefreshEvent) {
        enableLongPress();
    }

    /**
     * A user change turns long press and touch handling off until the next bind decides again.
     */
    public final void onEventMainThread(UserChangedEvent userChangedEvent) {
        disableLongPress();
    }
}
