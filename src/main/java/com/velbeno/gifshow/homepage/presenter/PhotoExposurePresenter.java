/*
 * Reports the first exposure of a feed item once its cover has loaded. Each instance registers on
 * EventBus in onCreate and unregisters in onDestroy, so every instance receives every
 * CoverPhotoEvent. Only the one whose model matches by photoId and is not yet cached reacts. It
 * updates the startup tracker, works out the item's screen column, and queues a stat and a show
 * report.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.support.v7.widget.RecyclerView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.PhotoStatBatcher;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.utility.DisplayUtils;

import de.greenrobot.event.EventBus;

public final class PhotoExposurePresenter extends Presenter<QPhoto> {
    /**
     * The index given to the constructor, used for reportPhotoShow; setLastIndex uses the adapter
     * position instead.
     */
    final int position;

    public PhotoExposurePresenter(int i) {
        this.position = i;
    }

    @Override
    protected final void onCreate() {
        // Must pair with the unregister in onDestroy, or the bus keeps this presenter alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread.
     */
    public final void onEventMainThread(CoverPhotoEvent coverPhotoEvent) {
        QPhoto qPhoto = this.model;
        // The cached flag limits reporting to once per photo object, even though every bound
        // presenter sees the event.
        if (qPhoto != null && qPhoto.entity.user != null && !qPhoto.cached && qPhoto.entity.photoId.equals(coverPhotoEvent.photo.entity.photoId)) {
            qPhoto.setLastIndex(getPosition());
            RecyclerView recyclerView = ((RecyclerFragment) getHostFragment()).getRecyclerView();
            if (MainApplication.getStartupTracker() != null) {
                int childCount = recyclerView.getLayoutManager().getChildCount();
                // The number of children the layout manager currently holds becomes the startup
                // tracker's threshold before each visibility call.
                MainApplication.getStartupTracker().setVisibleThreshold(childCount);
                MainApplication.getStartupTracker().onViewVisible();
            }
            // Set before the column check, so an exception there still does not lead to a second
            // report.
            qPhoto.cached = true;
            try {
                // column of the item on screen: 1 for left, 2 for right
                int[] location = new int[2];
                this.rootView.getLocationOnScreen(location);
                if (this.rootView.getWidth() > 0) {
                    // For example, with a width of 540, x = 0 gives column 1 and x = 540 gives
                    // column 2.
                    qPhoto.index = location[0] < this.rootView.getWidth() ? 1 : 2;
                } else {
                    // With no measured width, the item's center is compared with half the screen.
                    // For example, x = 600 on a 1080 screen gives 0.56, so column 2.
                    if (((((float) (location[0] + (this.rootView.getWidth() / 2))) * 1.0f) / ((float) DisplayUtils.getScreenWidth(MainApplication.getInstance()))) > 0.5f) {
                        qPhoto.index = 2;
                    } else {
                        qPhoto.index = 1;
                    }
                }
            } catch (Exception e) {
            }
            // Queued even if the column check threw; index then keeps its earlier value.
            PhotoStatBatcher.getInstance().enqueue(new PhotoStatBatcher.PhotoEvent(qPhoto, coverPhotoEvent.imageContext));
            AnalyticsReporter.reportPhotoShow(qPhoto, this.position);
        }
    }
}
