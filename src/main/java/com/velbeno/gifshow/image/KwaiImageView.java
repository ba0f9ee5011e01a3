package com.velbeno.gifshow.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.PhotoImageSize;

import java.io.File;
import java.util.List;

/**
 * Fresco image view that binds urls, CDN url lists, files, resources, user avatars and photo
 * covers. Each bind replaces the view's controller; a bind with nothing to load clears it.
 */
public class KwaiImageView extends SimpleDraweeView {

    public KwaiImageView(Context context) {
        super(context);
    }

    public KwaiImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public KwaiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwaiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlaceHolderImage(Drawable drawable) {
        this.getHierarchy().setPlaceholderImage(drawable);
    }

    public void setPlaceHolderImage(int resId) {
        this.getHierarchy().setPlaceholderImage(resId);
    }

    /**
     * Draws the drawable over the image, e.g. a border or a round mask; null removes it.
     */
    public void setForegroundDrawable(Drawable drawable) {
        this.getHierarchy().setOverlayImage(drawable);
    }

    public void bindUrl(String url) {
        this.setImageURI(url == null ? null : Uri.parse(url));
    }

    /**
     * Loads the uri decoded at most width x height; 0 for either keeps the image's own size.
     */
    public void bindUri(Uri uri, int width, int height) {
        this.bindUri(uri, width, height, null);
    }

    private void bindUri(Uri uri, int width, int height, ControllerListener listener) {
        if (uri == null) {
            this.setController(null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        this.bindRequests(new ImageRequest[]{builder.build()}, listener, null);
    }

    public void bindFile(File file, int width, int height) {
        this.bindFile(file, width, height, null);
    }

    /**
     * Loads the file decoded at most width x height; the listener hears the load.
     */
    public void bindFile(File file, int width, int height, ControllerListener listener) {
        this.bindUri(file == null ? null : Uri.fromFile(file), width, height, listener);
    }

    public void bindResource(int resId) {
        this.setImageURI(UriUtil.getUriForResourceId(resId));
    }

    /**
     * Loads the first of the CDN urls that can be had.
     */
    private void bindUrls(CDNUrl[] urls) {
        this.bindRequests(ImageRequestFactory.createRequests(urls), null, null);
    }

    public void bindAvatar(QUser user, HeadImageSize size) {
        this.bindRequests(ImageRequestFactory.createAvatarRequests(user, size), null, null);
    }

    public void bindPhoto(QPhoto photo, PhotoImageSize size) {
        this.bindPhoto(photo, size, null, null);
    }

    /**
     * Loads the photo's thumbnail at the size; the listener hears the load and the cover image
     * is its caller context.
     */
    public void bindPhoto(QPhoto photo, PhotoImageSize size, ControllerListener listener, CoverImage coverImage) {
        this.bindRequests(ImageRequestFactory.createThumbRequests(photo, size), listener, coverImage);
    }

    /**
     * Loads the photo's full cover at the size, for an image photo shown large; the listener hears
     * the load and the cover image is its caller context.
     */
    public void bindImageCover(QPhoto photo, PhotoImageSize size, ControllerListener listener, CoverImage coverImage) {
        this.bindRequests(ImageRequestFactory.createCoverRequests(photo, size), listener, coverImage);
    }

    /**
     * Loads the image at the index of an atlas photo.
     */
    public void bindPhoto(QPhoto photo, int index) {
        List<CDNUrl> urls = photo.getAtlasCdnUrls(index);
        this.bindUrls(urls.toArray(new CDNUrl[urls.size()]));
    }

    @SuppressWarnings("unchecked")
    private void bindRequests(ImageRequest[] requests, ControllerListener listener, Object callerContext) {
        if (requests == null || requests.length == 0) {
            this.setController(null);
            return;
        }
        this.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(this.getController())
                .setCallerContext(callerContext)
                .setControllerListener(listener)
                .setFirstAvailableImageRequests(requests)
                .build());
    }
}
