package com.velbeno.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in a view, on the main thread, then tells the next callback if any.
 */
public final class ImageLoader$2 implements ImageCallback {

    final ImageCallback next;
    final ImageView imageView;

    public ImageLoader$2(ImageCallback next, ImageView imageView) {
        this.next = next;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(final Drawable drawable) {
        this.imageView.post(new Runnable() {
            @Override
            public void run() {
                if (drawable != null) {
                    ImageLoader$2.this.imageView.setImageDrawable(drawable);
                }
            }
        });
        if (this.next != null) {
            this.next.onImageLoaded(drawable);
        }
    }
}
