/*
 * Shows target views in the anchor's parent container, sized and placed like the anchor. show()
 * registers a one-shot pre-draw listener on the anchor's ViewTreeObserver and makes the target
 * visible. On the next pre-draw, the listener moves the target into the container and copies the
 * anchor's width, height and margins. It then notifies the optional listener and unregisters
 * itself. hide() removes a pending listener and sets the target GONE. Listeners are cached per
 * target in a map that only grows.
 */
package com.velbeno.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

public final class ViewOverlayHelper {
    View anchorView;
    /**
     * The anchor's parent at construction time, so the anchor must have a ViewGroup parent by
     * then.
     */
    final ViewGroup container;
    /**
     * Called after each placement, on the pre-draw pass.
     */
    public OnViewShownListener listener;
    /**
     * Entries stay in the map after their listener runs; show() creates a listener the first time
     * it sees a target and registers that listener again on each call.
     */
    private Map<View, ViewTreeObserver.OnPreDrawListener> preDrawListeners = new HashMap<>();

    public interface OnViewShownListener {
        void onViewShown(View view);
    }

    private ViewOverlayHelper(View anchorView, ViewGroup container) {
        this.anchorView = anchorView;
        this.container = container;
    }

    public ViewOverlayHelper(View anchorView) {
        this(anchorView, (ViewGroup) anchorView.getParent());
    }

    public final void show(final View target) {
        if (!this.preDrawListeners.containsKey(target)) {
            ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    // Before the next draw, move the target into the container and give it the anchor's size and margins.
                    if (target.getVisibility() != View.GONE) {
                        // The target is detached from any other parent first, because
                        // ViewGroup.addView throws when the view already has a parent.
                        if (target.getParent() != ViewOverlayHelper.this.container) {
                            if (target.getParent() != null) {
                                ((ViewGroup) target.getParent()).removeView(target);
                            }
                            ViewOverlayHelper.this.container.addView(target);
                        }
                        // Both casts require MarginLayoutParams, which depends on the container
                        // and the anchor's parent type.
                        ViewGroup.MarginLayoutParams targetLayoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
                        ViewGroup.MarginLayoutParams anchorViewLayoutParams = (ViewGroup.MarginLayoutParams) ViewOverlayHelper.this.anchorView.getLayoutParams();
                        // Copies field values, so later changes to the anchor's params are not
                        // followed until the next show.
                        targetLayoutParams.width = anchorViewLayoutParams.width;
                        targetLayoutParams.height = anchorViewLayoutParams.height;
                        targetLayoutParams.leftMargin = anchorViewLayoutParams.leftMargin;
                        targetLayoutParams.topMargin = anchorViewLayoutParams.topMargin;
                        targetLayoutParams.rightMargin = anchorViewLayoutParams.rightMargin;
                        targetLayoutParams.bottomMargin = anchorViewLayoutParams.bottomMargin;
                        // Requests layout so the copied size and margins take effect.
                        ViewOverlayHelper.this.container.requestLayout();
                        if (ViewOverlayHelper.this.listener != null) {
                            ViewOverlayHelper.this.listener.onViewShown(target);
                        }
                    }
                    // Unregisters itself, so each show places the target at most once.
                    ViewOverlayHelper.this.anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning true lets the current draw go ahead.
                    return true;
                }
            };
            this.preDrawListeners.put(target, preDrawListener);
        }
        ViewTreeObserver.OnPreDrawListener preDrawListener = this.preDrawListeners.get(target);
        // Removing before adding means two show calls before a draw still leave one registration.
        this.anchorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        this.anchorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // Made visible before the pre-draw pass, so the listener's GONE check lets placement
        // happen.
        target.setVisibility(View.VISIBLE);
        // Invalidating the anchor requests a draw, which triggers the pre-draw listener.
        this.anchorView.invalidate();
    }

    public final void hide(View target) {
        // Targets never passed to show are ignored, not even set GONE.
        if (this.preDrawListeners.containsKey(target)) {
            if (this.anchorView != null && this.anchorView.getViewTreeObserver() != null) {
                ViewTreeObserver.OnPreDrawListener preDrawListener = this.preDrawListeners.get(target);
                if (preDrawListener != null) {
                    this.anchorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                }
            }
            // A hidden target stays in the container and in the map; a later show reuses its
            // cached listener.
            target.setVisibility(View.GONE);
        }
    }

    public final void hideAll() {
        if (!this.preDrawListeners.isEmpty()) {
            // hide does not change the map, so iterating its key set here cannot fail with a
            // concurrent modification.
            for (View view : this.preDrawListeners.keySet()) {
                hide(view);
            }
        }
    }
}
