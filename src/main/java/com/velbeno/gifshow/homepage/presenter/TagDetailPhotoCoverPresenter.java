/*
 * Loads a photo cover into a three-column grid cell whose height equals the computed column width.
 * It follows PhotoCoverPresenter's bind path, including the blank cover for author-less rows and
 * the once-per-photo large prefetch. It attaches no controller listener, so it posts no
 * CoverPhotoEvent and reports no show event. Without thumbnails, the CoverImage URL falls back to
 * the first cover request's URI.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.DisplayUtils;

public class TagDetailPhotoCoverPresenter extends Presenter {
    /**
     * Computed once in onCreate from the screen width and reused for every bind.
     */
    private int itemWidth;
    @BindView(com.kwai.intl.R.id.range_skip_undo)
    KwaiImageView mCoverView;

    @Override
    protected final void onCreate() {
        super.onCreate();
        // three columns separated by two grid spaces
        this.itemWidth = (DisplayUtils.getScreenWidth((Context) getActivity()) - (getResources().getDimensionPixelSize(AppResources.Dimen.profile_grid_space) * 2)) / 3;
        ButterKnife.bind(this, this.rootView);
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        QPhoto qPhoto = (QPhoto) model;
        if (qPhoto != null) {
            if (qPhoto.entity.user == null) {
                this.mCoverView.setImageDrawable(null);
                this.mCoverView.setPlaceHolderImage(new ColorDrawable(0));
                return;
            }
            // Only the height is set here, to the column width.
            this.mCoverView.getLayoutParams().height = this.itemWidth;
            ImageRequest[] requests;
            if (qPhoto.entity.coverThumbnailUrls != null && qPhoto.entity.coverThumbnailUrls.length > 0) {
                requests = ImageRequestFactory.createThumbnailRequests(qPhoto, PhotoImageSize.MIDDLE);
            } else {
                requests = ImageRequestFactory.createCoverRequests(qPhoto, PhotoImageSize.MIDDLE);
            }
            // With thumbnails the first thumbnail URL labels the image. Otherwise the first
            // request's URI does, or null when there are no requests.
            String coverUrl = (qPhoto.entity.coverThumbnailUrls == null || qPhoto.entity.coverThumbnailUrls.length <= 0) ? (requests.length > 0 ? requests[0].getSourceUri().toString() : null) : qPhoto.entity.coverThumbnailUrls[0].url;
            CoverImage.CoverImageBuilder coverImageBuilder = new CoverImage.CoverImageBuilder();
            coverImageBuilder.imageSource = ImageSource.FEED_COVER;
            coverImageBuilder.url = coverUrl;
            coverImageBuilder.photoId = qPhoto.entity.photoId;
            CoverImage coverImage = coverImageBuilder.setPhoto(qPhoto).build();
            this.mCoverView.setPlaceHolderImage(new ColorDrawable(qPhoto.extraInt));
            // With no requests the controller is null and nothing loads. The old controller is
            // passed so Fresco can reuse it on recycled views.
            this.mCoverView.setController(requests.length > 0
                    ? ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setCallerContext(coverImage)).setOldController(this.mCoverView.getController())).setFirstAvailableImageRequests(requests)).build() : null);
            // prefetch the large cover once per photo
            if (qPhoto.entity.coverThumbnailUrls != null && qPhoto.entity.coverThumbnailUrls.length > 0 && qPhoto != null && !qPhoto.pending) {
                // Set before building the large requests, so a photo with none is never retried.
                qPhoto.pending = true;
                ImageRequest[] largeRequests = ImageRequestFactory.createCoverRequests(qPhoto, PhotoImageSize.LARGE);
                if (largeRequests.length != 0) {
                    CoverImage.CoverImageBuilder prefetchBuilder = new CoverImage.CoverImageBuilder();
                    prefetchBuilder.imageSource = ImageSource.FEED_COVER_PREFETCH;
                    prefetchBuilder.url = largeRequests[0].getSourceUri().toString();
                    CoverImage prefetchImage = prefetchBuilder.setPhoto(qPhoto).build();
                    Fresco.getImagePipeline().prefetchToBitmapCache(largeRequests[0], prefetchImage);
                }
            }
        }
    }
}
