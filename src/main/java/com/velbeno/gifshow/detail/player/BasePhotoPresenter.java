/*
 * Binds a photo-detail parameter and its detail context into shared fields for subclass
 * presenters, then hands control to the onBindParam hook. The hook runs only when the parameter
 * carries a photo, and its cost is logged. Subclasses reach the event bus and player controller
 * through the nearest DetailOverlayPresenter ancestor, found by walking the parent chain. A static
 * helper builds icon label spans.
 */
package com.velbeno.gifshow.detail.player;

import android.app.Activity;
import android.os.SystemClock;
import android.text.SpannableString;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.detail.PhotoAccelerator;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment.DetailContext;
import com.velbeno.gifshow.util.IconSpanBuilder;
import com.velbeno.utility.Log;

import de.greenrobot.event.EventBus;

public abstract class BasePhotoPresenter extends PresenterBase {
    protected QPhoto photo;
    protected DetailContext fragment;
    protected GifshowActivity activity;
    protected PhotoDetailActivity.PhotoDetailParam detailParam;
    private EventBus eventBus;
    protected QPreInfo preInfo;

    @Override
    public final void bindData(Object model, Object rootObject) {
        // The fields are assigned before the photo check, so a bind without a photo still replaces
        // the previous references.
        PhotoDetailActivity.PhotoDetailParam object = (PhotoDetailActivity.PhotoDetailParam) model;
        this.detailParam = object;
        this.photo = object.photo;
        this.fragment = (DetailContext) rootObject;
        this.preInfo = object.preInfo;
        this.fragment = (DetailContext) rootObject;
        this.activity = this.fragment.activity;
        // With no photo, neither the base binding nor onBindParam runs, and no cost is logged.
        if (this.photo != null) {
            super.bindData(object, rootObject);
            // elapsedRealtime is monotonic, so the logged cost is not skewed by wall-clock
            // changes; start 1000 and end 1012 logs "onBind cost:12".
            long start = SystemClock.elapsedRealtime();
            this.onBindParam(object, (DetailContext) rootObject);
            Log.debug(this.getClass().getSimpleName(), "onBind cost:" + (SystemClock.elapsedRealtime() - start));
        }
    }

    /**
     * No-op hook, package-private, that subclasses in this package override; it runs after
     * super.bindData.
     */
    void onBindParam(PhotoDetailActivity.PhotoDetailParam model, DetailContext fragment) {
    }

    // Uses the bus of an enclosing DetailOverlayPresenter, else a lazily created local one
    protected EventBus getEventBus() {
        PresenterBase curtParent;
        // Climbs the parent chain and stops at the first DetailOverlayPresenter, or at null past
        // the root.
        for (curtParent = this.parent; curtParent != null && !(curtParent instanceof DetailOverlayPresenter); curtParent = curtParent.parent) {
        }

        if (curtParent != null) {
            return ((DetailOverlayPresenter) curtParent).getEventBus();
        } else {
            EventBus eventBus = this.eventBus;
            if (this.eventBus == null) {
                this.eventBus = new EventBus();
                eventBus = this.eventBus;
            }

            return eventBus;
        }
    }

    protected PhotoAccelerator getPlayerController() {
        PresenterBase curtParent;
        for (curtParent = this.parent; curtParent != null && !(curtParent instanceof DetailOverlayPresenter); curtParent = curtParent.parent) {
        }

        // Returns null when no DetailOverlayPresenter encloses this presenter, so callers must
        // handle a missing controller.
        return curtParent != null ? ((DetailOverlayPresenter) curtParent).getPlayerController() : null;
    }

    protected static SpannableString createLabelSpan(int resId, Activity context) {
        IconSpanBuilder builder = new IconSpanBuilder(context, resId);
        // The right margin is the label dimension converted to pixels for the activity's
        // resources.
        builder.rightMargin = context.getResources().getDimensionPixelSize(AppResources.Dimen.label_margin_right);
        return builder.build();
    }
}
