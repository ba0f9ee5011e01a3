package com.velbeno.gifshow.util.rx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.d.a.b_2;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Lets the user pick an image from the gallery, crops it when the request asks, and emits the
 * request's output file holding it. Cancelling completes without an item.
 */
public final class RxImageSupplier {

    static final int PICK_REQUEST = 301;
    static final int CROP_REQUEST = 302;

    private final GifshowActivity activity;

    /**
     * @param permissions the activity's runtime permissions; picking through the system needs none
     */
    public RxImageSupplier(GifshowActivity activity, b_2 permissions) {
        this.activity = activity;
    }

    public Observable<File> supply(final ImageRequest request) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(final ObservableEmitter<File> emitter) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                Intent chooser = request.title == 0 ? pick
                        : Intent.createChooser(pick, RxImageSupplier.this.activity.getString(request.title));
                RxImageSupplier.this.activity.startActivityForCallback(chooser, PICK_REQUEST, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                            emitter.onComplete();
                        } else if (request.cropExtras != null) {
                            RxImageSupplier.this.crop(data.getData(), request, emitter);
                        } else {
                            RxImageSupplier.this.copy(data.getData(), request.output, emitter);
                        }
                    }
                });
            }
        });
    }

    void crop(final Uri image, final ImageRequest request, final ObservableEmitter<File> emitter) {
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(image, "image/*")
                .putExtras(request.cropExtras).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Without a crop screen the picked image is taken as it is
        if (crop.resolveActivity(this.activity.getPackageManager()) == null) {
            this.copy(image, request.output, emitter);
            return;
        }
        this.activity.startActivityForCallback(crop, CROP_REQUEST, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    emitter.onNext(request.output);
                }
                emitter.onComplete();
            }
        });
    }

    void copy(Uri image, File output, ObservableEmitter<File> emitter) {
        try (InputStream in = this.activity.getContentResolver().openInputStream(image);
             OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            emitter.onNext(output);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    public enum Style {
        GRID
    }
}
