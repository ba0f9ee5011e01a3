package com.velbeno.retrofit.multipart;

/**
 * Told how much of a body was written; returning true cancels the rest.
 */
public interface MultipartProgressListener {
    boolean onProgress(int written, int total);
}
