package com.velbeno.gifshow.upload;

import com.velbeno.retrofit.multipart.MultipartProgressListener;

import io.reactivex.Observable;

/**
 * One way of sending a work to the server. upload gives the request chain for the info; cancel
 * stops it where the way allows that, and release frees what it held once the task ends.
 */
public interface UploadStrategy {
    Observable upload(Object info, MultipartProgressListener listener);

    default void cancel() {
    }

    default void release() {
    }
}
