/*
 * Shows the photo's cover in the poster view and hides or shows it as events arrive. Binding loads
 * the poster with the photo's color as placeholder. Marker hides the poster, Spacer shows it, and
 * IconInfo either sets a ready drawable or reloads using badgeCount as the placeholder color.
 * Images use the cover pipeline with a plain-load fallback, and other photos reuse a cached image
 * request when one exists. A load that goes through imageListener posts a PhotoParam on the
 * default bus. The presenter registers on its own event bus in onBind and unregisters in onUnbind.
 */
package com.velbeno.gifshow.detail.player;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;

import javax.annotation.Nullable;

import de.greenrobot.event.EventBus;

public final class PosterPresenter extends BasePhotoPresenter {
    /**
     * Attached by the image path and by its fallback; the cached-request and plain-bind paths do
     * not use it.
     */
    BaseControllerListener imageListener = new BaseControllerListener() {

        @Override
        public final void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            // Every final image hands a PhotoParam for this photo to EventBus.getDefault().
            EventBus.getDefault().post(new PhotoDetailFragment.PhotoParam(PosterPresenter.this.photo));
        }
    };
    KwaiImageView posterView;

    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam args, PhotoDetailFragment.DetailContext context) {
        loadPoster(this.photo.color);
    }

    @Override
    protected final void onBind() {
        super.onBind();
        this.posterView = (KwaiImageView) findViewById(AppResources.Id.poster);
        // Paired with getEventBus().unregister(this) in onUnbind.
        getEventBus().register(this);
    }

    @Override
    protected final void onUnbind() {
        getEventBus().unregister(this);
        super.onUnbind();
    }

    public final void onEventMainThread(DetailModels.Marker event) {
        // 8 is View.GONE, so the poster takes no space.
        this.posterView.setVisibility(8);
    }

    public final void onEventMainThread(DetailModels.Spacer event) {
        // 0 is View.VISIBLE.
        this.posterView.setVisibility(0);
    }

    public final void onEventMainThread(DetailModels.IconInfo info) {
        // A drawable takes priority over badgeCount; a badgeCount of 0 with no drawable changes
        // nothing.
        if (info.icon != null) {
            this.posterView.setImageDrawable(info.icon);
        } else if (info.badgeCount != 0) {
            // badgeCount is passed as the placeholder color for the reload.
            loadPoster(info.badgeCount);
        }
    }

    private void loadPoster(int placeHolderColor) {
        // The aspect ratio is width over height; for example, 720 by 1280 gives 0.5625.
        this.posterView.setAspectRatio((((float) this.photo.getWidth()) * 1.0f) / ((float) this.photo.getHeight()));
        this.posterView.setPlaceHolderImage(new ColorDrawable(placeHolderColor));
        CoverImage.CoverImageBuilder builder = new CoverImage.CoverImageBuilder();
        builder.imageSource = ImageSource.DETAIL_COVER_IMAGE;
        CoverImage coverImage = builder.setPhoto(this.photo).build();
        if (this.photo.isImage()) {
            // Images bind through bindImageCover, with the fallback listener and imageListener
            // forwarded together.
            this.posterView.bindImageCover(this.photo, PhotoImageSize.LARGE, ForwardingControllerListener.of(new BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {

                // fall back to a plain load when the image pipeline fails
                @Override
                public final void onFailure(String id, Throwable throwable) {
                    // The fallback builds a fresh CoverImage and binds with imageListener, so a
                    // recovered load still posts a PhotoParam.
                    CoverImage.CoverImageBuilder builder = new CoverImage.CoverImageBuilder();
                    builder.imageSource = ImageSource.DETAIL_COVER_IMAGE;
                    CoverImage coverImage = builder.setPhoto(PosterPresenter.this.photo).build();
                    PosterPresenter.this.posterView.bindPhoto(PosterPresenter.this.photo, PhotoImageSize.LARGE, PosterPresenter.this.imageListener, coverImage);
                }
            }, this.imageListener), coverImage);
            return;
        }
        // For other photos, a request already found by ImageRequestFactory is reused, and its
        // source URI becomes the cover URL.
        ImageRequest ir = ImageRequestFactory.findCachedRequest(this.photo);
        if (ir != null) {
            coverImage.url = ir.getSourceUri().toString();
            // The view's current controller is passed as the old controller when the new one is
            // built from the cached request.
            AbstractDraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setOldController(this.posterView.getController())).setImageRequest(ir)).setCallerContext(coverImage)).build();
            this.posterView.setController(controller);
            return;
        }
        // With no cached request, this is a plain bind with no listener, so this path posts no
        // PhotoParam.
        this.posterView.bindPhoto(this.photo, PhotoImageSize.LARGE, null, coverImage);
    }
}
