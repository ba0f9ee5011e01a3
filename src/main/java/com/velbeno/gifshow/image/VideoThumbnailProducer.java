package com.velbeno.gifshow.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.c.g;
import com.facebook.imagepipeline.f.b_2;
import com.facebook.imagepipeline.f.c;
import com.facebook.imagepipeline.f.f;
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
    implements Producer<CloseableReference<b_2>> {
  private final Executor mExecutor;

  public VideoThumbnailProducer(Executor executor) {
    mExecutor = executor;
  }

  @Override
  public final void produceResults(Consumer<CloseableReference<b_2>> consumer,
                                   final ProducerContext producerContext) {
    final ProducerListener producerListener = producerContext.c();
    final String requestId = producerContext.b();
    final ImageRequest imageRequest = producerContext.a();

    final StatefulProducerRunnable localThumbnailProducer =
        new StatefulProducerRunnable<CloseableReference<b_2>>(consumer, producerListener,
            "VideoThumbnailProducer", requestId) {

          @Override
          protected final void b(CloseableReference<b_2> result) {
            CloseableReference.c(result);
          }

          @Override
          protected final Map<String, String> c(CloseableReference<b_2> result) {
            // Reports only whether a thumbnail was produced, as "true" or "false".
            return ImmutableMap.of(
                "createdThumbnail",
                String.valueOf(result != null));
          }

          @Override
          protected final CloseableReference<b_2> c()
              throws Exception {
            return createThumbnail();
          }

          private CloseableReference<b_2> createThumbnail()
              throws Exception {
            Bitmap thumbnail = null;
            // Each side is capped at 1024. A non-positive requested side keeps 1024. For example,
            // a request of 2000x0 decodes at 1024x1024, and 480x640 stays 480x640.
            int width = 1024;
            int height = 1024;

            File file = imageRequest.c();
            if (!FileUtils.isImageFile(file)) {
              // A non-image source such as a video maps to a cache file named from its absolute
              // path's hash plus ".jpg", so the same path always finds the same stored cover.
              String cdnKey = file.getAbsolutePath().hashCode() + ".jpg";
              file = CacheManager.getInstance().getCacheFile(cdnKey);
            }

            if (imageRequest.a() > 0) {
              width = Math.min(imageRequest.a(), 1024);
            }
            if (imageRequest.b() > 0) {
              height = Math.min(imageRequest.b(), 1024);
            }

            // Order of attempts: the cached file, then the source decoded directly, then a frame
            // taken from the video. The last step runs only when decodeScaledFile throws; a null
            // return does not trigger it.
            if (file.exists()) {
              thumbnail = BitmapUtil.decodeSampled(file.getAbsolutePath(), width, height, false);
            }
            if (thumbnail == null) {
              try {
                thumbnail = BitmapUtil.decodeScaledFile(
                    imageRequest.c(), width, height);
              } catch (Throwable t) {
                // Uses the raw requested size, not the capped one. MINI_KIND is chosen when either
                // side exceeds 96, otherwise MICRO_KIND.
                thumbnail = ThumbnailUtils.createVideoThumbnail(
                    imageRequest.c().getPath(),
                    imageRequest.a() > 96 || imageRequest.b() > 96 ?
                        MediaStore.Images.Thumbnails.MINI_KIND :
                        MediaStore.Images.Thumbnails.MICRO_KIND);
              }
            }

            if (thumbnail == null) {
              // Reached only when every attempt produced nothing; the extras map then reports
              // "false".
              return null;
            } else {
              // The result is written as JPEG at quality 98 so a later request can decode it in
              // the first step.
              try (FileOutputStream out = new FileOutputStream(file)) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 98, out);
              }
              return CloseableReference.a(new c(
                  thumbnail,
                  g.a(),
                  f.a));
            }
          }
        };

    producerContext.addCallbacks(
        new BaseProducerContextCallbacks() {
          @Override public final void a() {
            localThumbnailProducer.a();
          }
        });
    mExecutor.execute(localThumbnailProducer);
  }
}
