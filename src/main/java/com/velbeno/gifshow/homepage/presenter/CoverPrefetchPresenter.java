/*
 * Prefetches cover thumbnails into Fresco's disk cache for the feed items just past the visible
 * area, each time an item is bound. The count comes from a stored preference, and zero or less
 * turns prefetching off. It finds the last laid-out child through the host RecyclerFragment's
 * layout manager, then walks the following positions in the fragment's adapter. Each QPhoto it
 * fetches is marked pending, so later binds skip it while that flag stays set.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.CoverImage.CoverImageBuilder;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;

public final class CoverPrefetchPresenter extends Presenter {
    @Override
    protected final void onBind(Object model, Object callerContext) {
        int feedCoverPrefetchCount = PreferenceStore.getFeedCoverPrefetchCount();
        if (feedCoverPrefetchCount > 0) {
            // The host fragment must be a RecyclerFragment, or the cast fails.
            RecyclerView recyclerView = ((RecyclerFragment) getHostFragment()).getRecyclerView();
            int childCount = recyclerView.getLayoutManager().getChildCount();
            if (childCount != 0) {
                // The layout manager's last child is taken as the last visible item. -1 means that
                // child has no adapter position, and then nothing is prefetched.
                int childAdapterPosition = recyclerView.getChildAdapterPosition(recyclerView.getLayoutManager().getChildAt(childCount - 1));
                if (childAdapterPosition != -1) {
                    BaseRecyclerAdapter baseRecyclerAdapter = ((RecyclerFragment) getHostFragment()).modelAdapter;
                    int itemCount = baseRecyclerAdapter.getItemCount();
                    // childCount is reused: first it holds the position after this item, then the
                    // end of the range.
                    childCount = getPosition() + 1;
                    // Prefetch covers of the items following the last visible one
                    int max = Math.max(childAdapterPosition + 1, childCount);
                    // The prefetched range is [max, min(count + max, itemCount)). With the
                    // last visible item at 9, this item at 4, a count of 3 and 40 items, positions
                    // 10 to 12 are prefetched.
                    childCount = Math.min(feedCoverPrefetchCount + max, itemCount);
                    // Advances position one item per pass from max until it reaches the end bound.
                    while (true) {
                        int position = max;
                        if (position < childCount) {
                            QPhoto qPhoto = (QPhoto) baseRecyclerAdapter.getItem(position);
                            // Null models and ones already pending are skipped, but position still
                            // advances.
                            if (!(qPhoto == null || qPhoto.pending)) {
                                qPhoto.pending = true;
                                ImageRequest[] createThumbRequests = ImageRequestFactory.createThumbRequests(qPhoto, PhotoImageSize.MIDDLE);
                                // An item with no thumbnail request ends the whole pass, so later
                                // positions wait for the next bind.
                                if (createThumbRequests.length == 0) {
                                    return;
                                }
                                CoverImageBuilder coverImageBuilder = new CoverImageBuilder();
                                coverImageBuilder.imageSource = ImageSource.FEED_COVER_PREFETCH;
                                // Only the first request is prefetched, at low priority. Its URI
                                // and the photo go into the caller context.
                                coverImageBuilder.url = createThumbRequests[0].getSourceUri().toString();
                                Fresco.getImagePipeline().prefetchToDiskCache(createThumbRequests[0], coverImageBuilder.setPhoto(qPhoto).build(), Priority.LOW);
                            }
                            max = position + 1;
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }
}
