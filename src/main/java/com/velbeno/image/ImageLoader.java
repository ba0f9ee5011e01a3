package com.velbeno.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.MainApplication;

/**
 * Loads images through Fresco's pipeline, for code that needs the image itself rather than a
 * view that shows it.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Loads the image and hands a copy of it to the callback, on the pipeline's thread.
     */
    public static void load(ImageRequest request, final ImageCallback callback) {
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap once this returns, so the callback gets a copy
                Drawable drawable = bitmap == null ? null : new BitmapDrawable(
                        MainApplication.getInstance().getResources(), bitmap.copy(bitmap.getConfig(), false));
                callback.onImageLoaded(drawable);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                callback.onImageLoaded(null);
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Loads the image and waits for it; null when it cannot be had. Never call it on the main
     * thread.
     */
    public static Bitmap loadSync(ImageRequest request) {
        ImageFetcher fetcher = ImageFetcher.create();
        load(request, fetcher);
        try {
            Drawable drawable = fetcher.getDrawable();
            return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows a loaded image in a view, on the main thread, then tells the next callback if any.
     */
    public static final class ImageViewCallback implements ImageCallback {

        final ImageCallback next;
        final ImageView imageView;

        public ImageViewCallback(ImageCallback next, ImageView imageView) {
            this.next = next;
            this.imageView = imageView;
        }

        @Override
        public void onImageLoaded(final Drawable drawable) {
            this.imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (drawable != null) {
                        ImageViewCallback.this.imageView.setImageDrawable(drawable);
                    }
                }
            });
            if (this.next != null) {
                this.next.onImageLoaded(drawable);
            }
        }
    }
}
