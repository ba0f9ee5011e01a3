package com.velbeno.gifshow.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Full-size preview of a picked photo, shown over the picker on a long press. The image is decoded
 * subsampled to the screen size; a tap asks the callback to dismiss it.
 */
public class PhotoClickPreview extends FrameLayout {
    public final ImageView mSubSampleImageView;
    private PreviewCallback previewCallback;

    public PhotoClickPreview(Context context) {
        this(context, null);
    }

    public PhotoClickPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSubSampleImageView = new ImageView(context);
        mSubSampleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mSubSampleImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewCallback != null) {
                    previewCallback.onDismiss();
                }
            }
        });
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void showImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        mSubSampleImageView.setImageBitmap(bitmap);
    }

    public interface PreviewCallback {
        /**
         * A tap on the preview; returns whether the tap was consumed.
         */
        boolean onDismiss();
    }
}
