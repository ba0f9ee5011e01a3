package com.velbeno.gifshow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.utility.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;

/**
 * Crops every region of one batch, then re-emits the batch.
 */
public final class MultiplePhotosWorkManager$2 implements Function<MultiplePhotosWorkManager.CropBatch, ObservableSource<MultiplePhotosWorkManager.CropBatch>> {
    public MultiplePhotosWorkManager$2(MultiplePhotosWorkManager worker) {
        this.manager = worker;
    }

    final MultiplePhotosWorkManager manager;


    @Override
    public final ObservableSource<MultiplePhotosWorkManager.CropBatch>
    apply(MultiplePhotosWorkManager.CropBatch batch)  {
        return cropRegions(batch);
    }

    /**
     * Any exception stops the remaining regions of this batch and is reported. The batch is
     * returned only when every region succeeds; otherwise nothing is, so the job counts it missing.
     */
    private static ObservableSource<MultiplePhotosWorkManager.CropBatch>
    cropRegions(MultiplePhotosWorkManager.CropBatch batch)  {
        BitmapRegionDecoder decoder = null;
        try {
            for (final MultiplePhotosWorkManager.CropBatch.CropRegion region : batch.regions) {
                Bitmap bitmap;

                if (region.rect != null && !region.rect.isEmpty()) {
                    // A fresh decoder is opened for each region. The previous one is recycled
                    // first, so at most one is held at a time.
                    if (decoder != null) {
                        decoder.recycle();
                    }
                    decoder = BitmapRegionDecoder.newInstance(batch.sourcePath, false);
                    bitmap = decoder.decodeRegion(region.rect, new BitmapFactory.Options());

                    final int sizeLimit = batch.size;


                    /* resize, first */
                    if (bitmap.getWidth() > sizeLimit || bitmap.getHeight() > sizeLimit) {

                        // Keeps the aspect ratio and fits the larger side: a 4000x2000 region with
                        // size 1000 gets scale 0.25, giving 1000x500.
                        float scale = Math.min((float) sizeLimit / (float) bitmap.getWidth(), (float) sizeLimit / (float) bitmap.getHeight());
                        final int resizedWidth = (int) Math.ceil(bitmap.getWidth() * scale);
                        final int resizedHeight = (int) Math.ceil(bitmap.getHeight() * scale);

                        bitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
                    }

                    /* apply the batch matrix */
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), batch.matrix, true);

                } else {
                    // Without a usable rect the whole file is decoded, sampled toward size x size,
                    // and the matrix is not applied.
                    bitmap = BitmapUtil.decodeSampled(batch.sourcePath, batch.size, batch.size, false);
                }


                final File dst = new File(region.path);
                // The image is encoded into a temp file in the destination folder and only then
                // copied over dst, so dst is written only after encoding finishes.
                final File tmp = FileUtils.newTempFile(dst.getParentFile());

                BitmapUtil.saveBitmap(bitmap, tmp.getAbsolutePath(), batch.quality);
                FileUtils.copyFile(tmp, dst);
                FileUtils.deleteFile(tmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogDispatcher.reportError("photoMovieCropError", e);
            return Observable.<MultiplePhotosWorkManager.CropBatch>empty();
        } finally {
            // Recycles the last decoder, also when a region threw.
            if (decoder != null) {
                decoder.recycle();
            }
        }
        return Observable.just(batch);
    }
}
