/*
 * Builds Fresco cache keys around one request key: the tag of a TaggedImageRequest, otherwise the
 * source URI string. Bitmap keys add resize, rotation and decode options to it. Postprocessed keys
 * also add the postprocessor's cache key and class name. Encoded keys hold the request key alone.
 */
package com.velbeno.gifshow.image.tools;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.velbeno.gifshow.image.TaggedImageRequest;

public final class CacheKeyFactory implements com.facebook.imagepipeline.cache.CacheKeyFactory {
    @Override
    public final CacheKey getBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {
        // Both postprocessor parts are null here, so this key and the postprocessed key for the
        // same request differ only in those two fields.
        return new BitmapMemoryCacheKey(getRequestKey(imageRequest), imageRequest.getResizeOptions(), imageRequest.getRotationOptions(), imageRequest.getImageDecodeOptions(), null, null, callerContext);
    }

    @Override
    public final CacheKey getPostprocessedBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {
        CacheKey postprocessorCacheKey = null;
        Postprocessor postprocessor = imageRequest.getPostprocessor();
        String postprocessorName = null;
        if (postprocessor != null) {
            postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
            postprocessorName = postprocessor.getClass().getName();
        }
        return new BitmapMemoryCacheKey(getRequestKey(imageRequest), imageRequest.getResizeOptions(), imageRequest.getRotationOptions(), imageRequest.getImageDecodeOptions(), postprocessorCacheKey, postprocessorName, callerContext);
    }

    @Override
    public final CacheKey getEncodedCacheKey(ImageRequest imageRequest, Object callerContext) {
        return getEncodedCacheKey(imageRequest, imageRequest.getSourceUri(), callerContext);
    }

    @Override
    public final CacheKey getEncodedCacheKey(ImageRequest imageRequest, Uri uri, Object callerContext) {
        // The uri argument plays no part. Requests that share a tag therefore share one encoded
        // cache entry, whatever URL each one loads.
        return new SimpleCacheKey(getRequestKey(imageRequest));
    }

    private static String getRequestKey(ImageRequest request) {
        // A tag takes the place of the URL, so tagged requests for different CDN hosts of the same
        // image resolve to the same key.
        return (request instanceof TaggedImageRequest) ? ((TaggedImageRequest) request).requestTag : request.getSourceUri().toString();
    }
}
