package com.velbeno.gifshow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropWorkInfo;

import de.greenrobot.event.EventBus;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Source of a job: splits every input picture, builds two previews and the project files, signals
 * PREPARED, then emits each batch for cropping.
 */
public final class MultiplePhotosWorkManager$7 implements ObservableOnSubscribe<MultiplePhotosWorkManager.CropBatch> {


    public MultiplePhotosWorkManager$7(MultiplePhotosWorkManager worker, CropWorkInfo updated, MultiplePhotosProject project) {
        this.manager = worker;
        this.workInfo = updated;
        this.project = project;
    }

    final MultiplePhotosWorkManager manager;
    final CropWorkInfo workInfo;
    final MultiplePhotosProject project;

    @Override
    public final void subscribe(ObservableEmitter<MultiplePhotosWorkManager.CropBatch> m) throws Exception {
        final RegionAnalyzer splitter = new RegionAnalyzer();
        // Starts at -1, so the first increment gives 0 for the first path.
        int index = -1;
        final CropWorkInfo workInfo = this.workInfo;
        final MultiplePhotosProject project = this.project;
        final List longPicturePhotos, highPicturePhotos;

        longPicturePhotos = new ArrayList<>();
        highPicturePhotos = new ArrayList<>();

        MultiplePhotosWorkManager.CropBatch longPictureBatch = null, highPictureBatch = null;
        for (final String path : workInfo.sourcePaths) {
            index++;
            // Each path yields a long picture batch and an atlas batch, so workInfo.batches ends
            // with two entries per path, in path order. For example, 3 paths give 6 batches, which
            // is the count the final step checks against.
            RegionAnalyzer.SplitResult r = splitter.splitLongPicture(path, workInfo.outputDir);

            final List<MultiplePhotosWorkManager.CropBatch> batches;

            batches = new ArrayList<>();

            batches.add(r.longPictureWork);
            batches.add(r.highPictureWork);

            longPicturePhotos.addAll(r.longPictureItems);
            highPicturePhotos.addAll(r.highPictureItems);

            workInfo.batches.addAll(batches);

            // Only the first path's batches are used for the previews.
            if (index == 0) {
                longPictureBatch = r.longPictureWork;
                highPictureBatch = r.highPictureWork;
            }
        }

        // Called before any preview file is resolved and written below.
        project.initDirs();

        /** 填充图片列表信息 */
        MultiplePhotosProject.TypeProject
                longTypeProject = new MultiplePhotosProject.TypeProject(MultiplePhotosProject.Type.LONGPICTURE, project.projectId),
                highTypeProject = new MultiplePhotosProject.TypeProject(MultiplePhotosProject.Type.ATLAS, project.projectId);

        longTypeProject.pictures.addAll(longPicturePhotos);
        highTypeProject.pictures.addAll(highPicturePhotos);

        // Both previews are cropped to this square thumbnail size.
        int previewSize = MainApplication.getInstance().getResources().getDimensionPixelSize(
                AppResources.Dimen.photo_filter_thumb_size);

        // A failure here skips only the previews. The config and type projects are still saved and
        // the batches still emitted.
        BitmapRegionDecoder screenDecoder = null, photosDecoder = null;
        try {
            screenDecoder = BitmapRegionDecoder.newInstance(longPictureBatch.sourcePath, false);
            photosDecoder = BitmapRegionDecoder.newInstance(highPictureBatch.sourcePath, false);

            // Only region 0 of each first batch is used. An empty regions list throws and lands in
            // the catch below.
            MultiplePhotosWorkManager.CropBatch.CropRegion longRegion = longPictureBatch.regions.get(0);
            MultiplePhotosWorkManager.CropBatch.CropRegion highRegion = highPictureBatch.regions.get(0);

            Bitmap screenBitmap = screenDecoder.decodeRegion(longRegion.rect, new BitmapFactory.Options());
            Bitmap photosBitmap = photosDecoder.decodeRegion(highRegion.rect, new BitmapFactory.Options());

            // The same batch matrix as in the crop step, so each preview matches the transform of
            // the cropped output.
            screenBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, screenBitmap.getWidth(), screenBitmap.getHeight(), longPictureBatch.matrix, true);
            photosBitmap = Bitmap.createBitmap(photosBitmap, 0, 0, photosBitmap.getWidth(), photosBitmap.getHeight(), highPictureBatch.matrix, true);

            // The decoders are released as soon as both regions are read.
            screenDecoder.recycle();
            photosDecoder.recycle();

            File previewFile;

            // 生成长图预览图
            longTypeProject.preview = longTypeProject.generatePreviewName();
            previewFile = MultiplePhotosProject.TypeProject.resolveProjectFile(longTypeProject.projectId, longTypeProject.preview);
            screenBitmap = BitmapUtil.cropBitmap(screenBitmap, previewSize, previewSize);
            BitmapUtil.saveBitmap(screenBitmap, previewFile.getAbsolutePath(), 85);

            // 生成图集预览图
            highTypeProject.preview = highTypeProject.generatePreviewName();
            previewFile = MultiplePhotosProject.TypeProject.resolveProjectFile(highTypeProject.projectId, highTypeProject.preview);
            photosBitmap = BitmapUtil.cropBitmap(photosBitmap, previewSize, previewSize);
            BitmapUtil.saveBitmap(photosBitmap, previewFile.getAbsolutePath(), 85);

        } catch (Exception e) {
            if (screenDecoder != null) screenDecoder.recycle();
            if (photosDecoder != null) photosDecoder.recycle();
            e.printStackTrace();
            LogDispatcher.reportError("photoMovieCropError", e);
        }


        // By the time the Prepared event is built, both type projects are saved and attached to
        // the project.
        project.saveConfig();

        highTypeProject.save();
        longTypeProject.save();


        project.putTypeProject(MultiplePhotosProject.Type.ATLAS, highTypeProject);
        project.putTypeProject(MultiplePhotosProject.Type.LONGPICTURE, longTypeProject);

        // Status is PREPARED only for this event; it is set back to PENDING before cropping
        // starts.
        if (m.isDisposed()) {
            return;
        }
        if (workInfo != null) {
            workInfo.setStatus(MultiplePhotosWorkManager.CropWorkInfo.Status.PREPARED);
            MultiplePhotosWorkManager.CropPhotoWorkEvent event =
                    new MultiplePhotosWorkManager.CropPhotoWorkEvent(workInfo, MultiplePhotosWorkManager.CropPhotoWorkEvent.EventType.Prepared);
            event.project = project;
            EventBus.getDefault().post(event);
        }

        /* work info prepared, do the real work */
        workInfo.setStatus(MultiplePhotosWorkManager.CropWorkInfo.Status.PENDING);
        // Emits the batches in the order they were added, then completes; the cropping runs
        // downstream.
        for (final MultiplePhotosWorkManager.CropBatch batch : workInfo.batches) {
            m.onNext(batch);
        }
        m.onComplete();
    }
}
