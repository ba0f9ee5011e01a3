/*
 * Loads a feed photo's cover into mCoverView through a Fresco controller. onBind clamps the aspect
 * ratio and builds a CoverImage as the caller context. It picks thumbnail or cover requests and
 * prefetches the large cover once per photo, guarded by the photo's pending flag. A per-bind
 * CoverImageListener keeps the CoverImage passed to onSubmit. When the final image is set, it
 * posts a CoverPhotoEvent that PhotoExposurePresenter consumes and reports a show event for the
 * item's position.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.recycler.Presenter;

import de.greenrobot.event.EventBus;

public class PhotoCoverPresenter extends Presenter {
    @BindView(com.kwai.intl.R.id.range_skip_undo)
    KwaiImageView mCoverView;

    /**
     * A new instance is made on every bind, so its callerContext belongs to that bind's
     * controller.
     */
    final class CoverImageListener extends BaseControllerListener {
        /**
         * Stays null unless onSubmit received a CoverImage; the posted event then carries a null
         * decode profile.
         */
        CoverImage callerContext;

        CoverImageListener() {
        }

        @Override
        public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // Reads the presenter's model when the image arrives, not the photo captured at bind
            // time.
            QPhoto qPhoto = (QPhoto) PhotoCoverPresenter.this.model;
            if (qPhoto != null && qPhoto.entity.user != null) {
                EventBus.getDefault().post(new CoverPhotoEvent(qPhoto, this.callerContext == null ? null : this.callerContext.decodeProfile));
                // Position at callback time, stored in the show event's index.
                int position = PhotoCoverPresenter.this.getPosition();
                ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
                // A live stream is identified by liveStreamId, any other item by photoId.
                if (qPhoto.isLiveStream()) {
                    photoPackage.type = 2;
                    photoPackage.identity = qPhoto.entity.liveStreamId;
                } else {
                    photoPackage.type = 1;
                    photoPackage.identity = qPhoto.entity.photoId;
                }
                photoPackage.authorId = Long.valueOf(qPhoto.getUserId());
                // llsid is logged as its decimal string.
                photoPackage.llsid = Long.toString(qPhoto.entity.llsid);
                photoPackage.index = position;
                ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
                contentPackage.photoPackage = photoPackage;
                ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                elementPackage.type = 14;
                elementPackage.name = "home_photo_show";
                elementPackage.action = 804;
                ClientEvent.ShowEvent showEvent = new ClientEvent.ShowEvent();
                showEvent.contentPackage = contentPackage;
                showEvent.elementPackage = elementPackage;
                MainApplication.getLogManager().reportShowEvent(showEvent);
            }
        }

        @Override
        public final void onSubmit(String id, Object callerContext) {
            super.onSubmit(id, callerContext);
            // Any other caller context type leaves the stored value unchanged.
            if (callerContext instanceof CoverImage) {
                this.callerContext = (CoverImage) callerContext;
            }
        }
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        // mCoverView is null until this binding runs, so onBind must not run before onCreate.
        ButterKnife.bind(this, this.rootView);
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        QPhoto qPhoto = (QPhoto) model;
        if (qPhoto != null) {
            // Rows without an author get an empty cover, and no request or show event follows.
            if (qPhoto.entity.user == null) {
                this.mCoverView.setImageDrawable(null);
                // A color value of 0 is fully transparent.
                this.mCoverView.setPlaceHolderImage(new ColorDrawable(0));
                return;
            }
            float aspectRatio = qPhoto.getAspectRatio();
            // no wider than 16:9
            if (aspectRatio > 1.7777778f) {
                aspectRatio = 1.7777778f;
            }
            // The view gets the inverse ratio. For example, 2.0 is clamped to 1.7777778 and
            // becomes 0.5625, while 0.75 becomes about 1.333.
            this.mCoverView.setAspectRatio(1.0f / aspectRatio);
            // The URL of the first thumbnail, or null when there are none; it only labels the
            // CoverImage.
            String coverUrl = (qPhoto.entity.coverThumbnailUrls == null || qPhoto.entity.coverThumbnailUrls.length <= 0) ? null : qPhoto.entity.coverThumbnailUrls[0].url;
            CoverImage.CoverImageBuilder coverImageBuilder = new CoverImage.CoverImageBuilder();
            coverImageBuilder.imageSource = ImageSource.FEED_COVER;
            coverImageBuilder.url = coverUrl;
            coverImageBuilder.photoId = qPhoto.entity.photoId;
            CoverImage coverImage = coverImageBuilder.setPhoto(qPhoto).build();
            CoverImageListener coverImageListener = new CoverImageListener();
            ImageRequest[] requests;
            // Thumbnail requests when thumbnails exist, otherwise cover requests, both at middle
            // size.
            if (qPhoto.entity.coverThumbnailUrls != null && qPhoto.entity.coverThumbnailUrls.length > 0) {
                requests = ImageRequestFactory.createThumbnailRequests(qPhoto, PhotoImageSize.MIDDLE);
            } else {
                requests = ImageRequestFactory.createCoverRequests(qPhoto, PhotoImageSize.MIDDLE);
            }
            // The photo's extraInt serves as the placeholder color while the cover loads.
            this.mCoverView.setPlaceHolderImage(new ColorDrawable(qPhoto.extraInt));
            // With no requests the controller is set to null, so nothing loads and no show event
            // fires. Passing the old controller lets Fresco reuse it for a recycled view.
            this.mCoverView.setController(requests.length > 0
                    ? ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setCallerContext(coverImage)).setOldController(this.mCoverView.getController())).setControllerListener(coverImageListener)).setFirstAvailableImageRequests(requests)).build() : null);
            // prefetch the large cover once per photo
            if (qPhoto.entity.coverThumbnailUrls != null && qPhoto.entity.coverThumbnailUrls.length > 0 && qPhoto != null && !qPhoto.pending) {
                // Set before the large requests are built, so a photo with none is never tried
                // again.
                qPhoto.pending = true;
                ImageRequest[] largeRequests = ImageRequestFactory.createCoverRequests(qPhoto, PhotoImageSize.LARGE);
                if (largeRequests.length != 0) {
                    CoverImage.CoverImageBuilder prefetchBuilder = new CoverImage.CoverImageBuilder();
                    prefetchBuilder.imageSource = ImageSource.FEED_COVER_PREFETCH;
                    // Only the first large request is prefetched, and its URI labels the prefetch.
                    prefetchBuilder.url = largeRequests[0].getSourceUri().toString();
                    CoverImage prefetchImage = prefetchBuilder.setPhoto(qPhoto).build();
                    Fresco.getImagePipeline().prefetchToBitmapCache(largeRequests[0], prefetchImage);
                }
            }
        }
    }
}
