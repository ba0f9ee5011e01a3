/*
 * A Fresco producer that builds a static bitmap cover for a request's source file on the given
 * executor, so decoding runs off the calling thread. The work runs in a StatefulProducerRunnable.
 * It first decodes a cached or already-image file, then falls back to decoding the source itself
 * or asking the platform for a video thumbnail, and it writes a newly made cover into the cache. A
 * cancellation request on the producer context cancels that runnable, and results it gives up are
 * closed through disposeResult.
 */
package com.velbeno.gifshow.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener;
import com.facebook.imagepipeline.producers.StatefulProducerRunnable;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 从视频本身获取封面
 *
 */
public final class VideoThumbnailProducer
    implements Producer<CloseableReference<CloseableImage>> {
  private final Executor mExecutor;

  public VideoThumbnailProducer(Executor executor) {
    mExecutor = executor;
  }

  @Override
  public final void produceResults(Consumer<CloseableReference<CloseableImage>> consumer,
                                   final ProducerContext producerContext) {
    final ProducerListener producerListener = producerContext.getListener();
    final String requestId = producerContext.getId();
    final ImageRequest imageRequest = producerContext.getImageRequest();

    final StatefulProducerRunnable localThumbnailProducer =
        new StatefulProducerRunnable<CloseableReference<CloseableImage>>(consumer, producerListener,
            "VideoThumbnailProducer", requestId) {

          @Override
          protected final void disposeResult(CloseableReference<CloseableImage> result) {
            CloseableReference.closeSafely(result);
          }

          @Override
          protected final Map<String, String> getExtraMapOnSuccess(CloseableReference<CloseableImage> result) {
            // Reports createdThumbnail as "true" or "false", depending on whether a bitmap
            // reference was produced.
            return ImmutableMap.of(
                "createdThumbnail",
                String.valueOf(result != null));
          }

          @Override
          protected final CloseableReference<CloseableImage> getResult()
              throws Exception {
            return createThumbnail();
          }

          private CloseableReference<CloseableImage> createThumbnail()
              throws Exception {
            Bitmap thumbnail = null;
            boolean newlyDecoded = false;
            int width = 1024;
            int height = 1024;

            File file = imageRequest.getSourceFile();
            // A source that is not an image file is read through a cache file named by the hash of
            // its absolute path plus ".jpg". An image source is decoded directly from its own
            // path.
            if (!FileUtils.isImageFile(file)) {
              String cdnKey = file.getAbsolutePath().hashCode() + ".jpg";
              file = CacheManager.getInstance().getCacheFile(cdnKey);
            }

            // The target size defaults to 1024 and is capped at 1024: a preferred width of 300
            // gives 300, 2000 gives 1024, and 0 keeps 1024.
            if (imageRequest.getPreferredWidth() > 0) {
              width = Math.min(imageRequest.getPreferredWidth(), 1024);
            }
            if (imageRequest.getPreferredHeight() > 0) {
              height = Math.min(imageRequest.getPreferredHeight(), 1024);
            }

            if (file.exists()) {
              thumbnail = BitmapUtil.decodeSampled(file.getAbsolutePath(), width, height, false);
            }
            if (thumbnail == null) {
              newlyDecoded = true;
              try {
                thumbnail = BitmapUtil.decodeScaledFile(
                    imageRequest.getSourceFile(), width, height);
              } catch (Throwable t) {
                // If decoding the source as an image throws, the platform builds a video thumbnail
                // instead. MINI_KIND is chosen when either raw preferred dimension exceeds 96 and
                // MICRO_KIND otherwise, so 120x80 gives MINI_KIND and 96x96 gives MICRO_KIND.
                thumbnail = ThumbnailUtils.createVideoThumbnail(
                    imageRequest.getSourceFile().getPath(),
                    imageRequest.getPreferredWidth() > 96 || imageRequest.getPreferredHeight() > 96 ?
                        MediaStore.Images.Thumbnails.MINI_KIND :
                        MediaStore.Images.Thumbnails.MICRO_KIND);
              }
            }

            if (thumbnail == null) {
              // A null result still counts as a success, which is why getExtraMapOnSuccess checks
              // for null.
              return null;
            } else {
              // A newly created cover is written to the cache file as JPEG at quality 98 so a later
              // request can decode it in the first step.
              if (newlyDecoded && !file.equals(imageRequest.getSourceFile())) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                  thumbnail.compress(Bitmap.CompressFormat.JPEG, 98, out);
                }
              }
              // Wraps the bitmap at full quality with rotation 0, and SimpleBitmapReleaser
              // recycles it when the last reference closes.
              return CloseableReference.of(new CloseableStaticBitmap(
                  thumbnail,
                  SimpleBitmapReleaser.getInstance(),
                  ImmutableQualityInfo.FULL_QUALITY, 0));
            }
          }
        };

    producerContext.addCallbacks(
        new BaseProducerContextCallbacks() {
          @Override public final void onCancellationRequested() {
            localThumbnailProducer.cancel();
          }
        });
    // The callbacks are registered before the runnable is queued, so a cancellation that arrives
    // while the work is still pending reaches it.
    mExecutor.execute(localThumbnailProducer);
  }
}
