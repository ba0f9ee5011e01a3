/*
 * Counts photos and watch time for logged-out viewers. Each register adds one to the stored
 * seen-photo count, TimeRange events from the presenter's event bus track how far playback got,
 * and onUnbind adds that position to the stored seen time.
 */
package com.velbeno.gifshow.detail.player;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;

public final class WatchTimePresenter extends BasePhotoPresenter {
    /**
     * Once set, later TimeRange events are ignored and lastPosition stays at the length.
     */
    private boolean finished;
    private long lastPosition;

    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam photoDetailParam, PhotoDetailFragment.DetailContext detailContext) {
    }

    @Override
    protected final void register() {
        super.register();
        getEventBus().register(this);
        if (!MainApplication.currentUser.isLoggedIn()) {
            PreferenceStore.setLogoutUserHasSeenPhotoCount(PreferenceStore.getLogoutUserHasSeenPhotoCount() + 1);
        }
    }

    public final void onEventMainThread(DetailModels.TimeRange timeRange) {
        // Example: with lastPosition 9000 and an event of start 500, end 10000, the gap of 8500
        // exceeds 5000, so finished is set and lastPosition becomes 10000. Otherwise lastPosition
        // simply follows start.
        if (!this.finished) {
            // A jump back of more than half the duration means playback looped: count it as fully watched.
            if (this.lastPosition - timeRange.start > timeRange.end / 2) {
                this.finished = true;
                this.lastPosition = timeRange.end;
                return;
            }
            this.lastPosition = timeRange.start;
        }
    }

    @Override
    protected final void onUnbind() {
        getEventBus().unregister(this);
        // A playback that looped adds its full length; otherwise the last reported start is added.
        long watchedTime = this.lastPosition;
        if (!MainApplication.currentUser.isLoggedIn()) {
            PreferenceStore.setLogoutUserHasSeenPhotoTime(watchedTime + PreferenceStore.getLogoutUserHasSeenPhotoTime());
        }
        super.onUnbind();
    }
}
