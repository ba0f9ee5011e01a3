/*
 * Turns the CDN URL lists of photos and users into Fresco requests. Most entry points build a tag
 * from the photo id or avatar URL and size, work out target dimensions, and hand off to
 * buildRequests. buildRequests makes one TaggedImageRequest per usable URL, and all of them share
 * that tag. CacheKeyFactory then keys them by the tag instead of the URL, so a fallback URL can
 * hit an entry loaded through an earlier one. buildRequestBuilder turns each URL into a builder
 * and swaps in a local file named by the URI fragment when one exists.
 */
package com.velbeno.gifshow.image.tools;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.TaggedImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImageRequestFactory {

    /**
     * Makes untagged requests with no resizing, one for each URL that yields a builder; a null
     * array gives an empty array.
     */
    public static ImageRequest[] createRequests(CDNUrl[] urls) {
        if (urls == null) {
            return new ImageRequest[0];
        }
        List<ImageRequest> requests = new ArrayList<>();
        for (CDNUrl url : urls) {
            ImageRequestBuilder builder = buildRequestBuilder(url.url);
            if (builder != null) {
                requests.add(builder.build());
            }
        }
        return requests.toArray(new ImageRequest[requests.size()]);
    }

    public static ImageRequest[] createThumbRequests(QPhoto photo, PhotoImageSize size) {
        // The tag includes thumbnailKey, so a changed thumbnail gets a new cache key while all
        // URLs of the same thumbnail share one.
        String tag = "photo_thumb_" + photo.entity.photoId + "_" + photo.entity.thumbnailKey;
        int targetWidth = size.getWidth(photo);
        int targetHeight = size.getHeight(photo);
        return buildRequests(photo.entity.thumbnailUrls, null, tag, null, null, 0, targetWidth, targetHeight);
    }

    /**
     * Requests for the photo's cover thumbnail, the small image the feed shows first.
     */
    public static ImageRequest[] createThumbnailRequests(QPhoto photo, PhotoImageSize size) {
        String tag = "photo_cover_thumb_" + photo.entity.photoId;
        return buildRequests(photo.entity.coverThumbnailUrls, null, tag, null, null, 0,
                size.getWidth(photo), size.getHeight(photo));
    }

    /**
     * Requests for the photo's full cover at the size.
     */
    public static ImageRequest[] createCoverRequests(QPhoto photo, PhotoImageSize size) {
        String tag = "photo_cover_" + photo.entity.photoId;
        return buildRequests(photo.entity.coverUrls, null, tag, null, null, 0,
                size.getWidth(photo), size.getHeight(photo));
    }

    /**
     * The first request for the photo's cover, or null when the photo has no cover url.
     */
    public static ImageRequest createRequest(QPhoto photo) {
        ImageRequest[] requests = createCoverRequests(photo, PhotoImageSize.LARGE);
        return requests.length > 0 ? requests[0] : null;
    }

    public static ImageRequest[] createAdThumbRequests(QPhoto photo, PhotoImageSize size) {
        // Returns null, not an empty array, when there are no ad thumbnails, so callers must check
        // for null.
        if (photo.entity.adThumbnailUrls == null || photo.entity.adThumbnailUrls.length == 0) {
            return null;
        }
        String tag = "photo_thumb_prioritize_ad_thumb" + photo.entity.photoId + "_" + photo.entity.thumbnailKey;
        int targetWidth = size.getWidth(photo);
        // The height comes from the photo's aspect ratio rather than from height over width, which
        // is what getHeight(photo) uses.
        int targetHeight = size.getHeight(photo, photo.getAspectRatio());
        // buildRequests skips the empty oldImage, so only the ad URLs produce requests.
        return buildRequests(photo.entity.adThumbnailUrls, "", tag, null, null, 0, targetWidth, targetHeight);
    }

    public static ImageRequest findCachedRequest(QPhoto photo) {
        // Tries the sizes in enum order (LARGE, MIDDLE, SMALL) and the URLs in list order, and
        // returns the first request whose bitmap is in memory. The bitmap key includes the resize
        // options, so each size is a separate lookup.
        for (PhotoImageSize size : PhotoImageSize.values()) {
            ImageRequest[] requests = createThumbRequests(photo, size);
            for (ImageRequest request : requests) {
                if (Fresco.getImagePipeline().isInBitmapMemoryCache(request)) {
                    return request;
                }
            }
        }
        return null;
    }

    public static List<CDNUrl> toUrlList(CDNUrl[] array) {
        // Arrays.asList wraps the array, so that list has a fixed size and writes through to the
        // array; the empty case returns a new ArrayList instead.
        return (array != null && array.length > 0) ? Arrays.asList(array) : new ArrayList<CDNUrl>();
    }

    public static ImageRequest[] createAvatarRequests(QUser user, HeadImageSize size) {
        String tag = buildAvatarKey(toUrlList(user.getAvatars()), user.getAvatar(), size);
        int targetWidth = size.getSize();
        int targetHeight = size.getSize();
        // Public-type users go to Fresco's small image disk cache, and everyone else goes to the
        // default one.
        ImageRequest.CacheChoice cacheChoice = user.isPublicType() ? ImageRequest.CacheChoice.SMALL : ImageRequest.CacheChoice.DEFAULT;
        // The size is also passed as the pattern size, so CDN URLs that have a urlPattern get the
        // avatar size filled in.
        return buildRequests(user.getAvatars(), user.getAvatar(), tag, null, cacheChoice, size.getSize(),
                targetWidth, targetHeight);
    }

    public static ImageRequest[] buildRequests(CDNUrl[] cdnUrls, String oldImage, String requestTag,
                                               Priority priority, ImageRequest.CacheChoice cacheChoice,
                                               int size, int targetWidth, int targetHeight) {
        final List<ImageRequest> list = new ArrayList<>();
        // One extra slot at the end holds oldImage, so the legacy URL is tried after all CDN URLs.
        // With no CDN URLs it is the only candidate.
        String[] urls = new String[cdnUrls == null ? 1 : cdnUrls.length + 1];
        urls[urls.length - 1] = oldImage;

        for (int i = 0; cdnUrls != null && i < cdnUrls.length; i++) {
            String url;
            if (size > 0) {
                com.velbeno.gifshow.entity.CDNUrl cdnurl = cdnUrls[i];
                // For example, size 80 and a pattern ending "/{w}x{h}.jpg" give "/80x80.jpg". An
                // empty pattern falls back to the plain url.
                url = size > 0 && !TextUtils.isEmpty(cdnurl.urlPattern) ? cdnurl.urlPattern.replaceAll("\\{[h,w]\\}", String.valueOf(size)) : cdnurl.url;
            } else {
                url = cdnUrls[i].url;
            }
            urls[i] = url;
        }
        for (String url : urls) {
            // Skips null or empty entries, such as an absent oldImage, so they never reach
            // Uri.parse.
            if (!TextUtils.isEmpty(url)) {
                ImageRequestBuilder builder = buildRequestBuilder(url);
                if (builder != null) {
                    if (priority != null) {
                        builder.setRequestPriority(priority);
                    }
                    if (cacheChoice != null) {
                        builder.setCacheChoice(cacheChoice);
                    }
                    // Resize is set only when both sides are positive, so a zero photo dimension
                    // leaves the image at its decoded size.
                    if (targetWidth > 0 && targetHeight > 0) {
                        builder.setResizeOptions(new ResizeOptions(targetWidth, targetHeight));
                    }
                    builder.setPostprocessor(null);
                    // Every request in the result carries the same tag, which CacheKeyFactory uses
                    // as the cache key in place of the URL.
                    list.add(new TaggedImageRequest(builder, requestTag));
                }
            }
        }
        return list.toArray(new ImageRequest[list.size()]);
    }

    /**
     * Prefers the first CDN URL and falls back to headUrl when that is missing or empty. For
     * example, first URL "u" and size 80 give "user_avatar_u_80"; with no URL at all the result is
     * "".
     */
    public static String buildAvatarKey(List<CDNUrl> cdnUrls, String headUrl, HeadImageSize size) {
        String result = null;
        if (cdnUrls != null && !cdnUrls.isEmpty()) {
            result = cdnUrls.get(0).url;
        }
        if (!TextUtils.isEmpty(result)) {
            headUrl = result;
        }
        return TextUtils.isEmpty(headUrl) ? "" : "user_avatar_" + headUrl + "_" + size.getSize();
    }

    // a uri fragment naming a non-empty local file replaces the uri; returns null if the url can't be used
    private static ImageRequestBuilder buildRequestBuilder(String url) {
        try {
            Uri uri = Uri.parse(url);
            String fragment = uri.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                File file = new File(fragment);
                // File.length() returns 0 for a missing file, so a fragment that names no file, or
                // an empty one, keeps the original URI.
                if (file.length() > 0) {
                    uri = Uri.fromFile(file);
                }
            }
            return ImageRequestBuilder.newBuilderWithSource(uri);
        } catch (Exception e) {
            return null;
        }
    }
}
