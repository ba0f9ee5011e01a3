/*
 * Decides whether a failed part upload is retried: any error is retried unless it is an
 * HttpException whose response body is an ApiResponse with result 209, which stops retrying.
 */
package com.velbeno.gifshow.upload;

import com.velbeno.retrofit.model.ApiResponse;

import retrofit2.HttpException;

final class ShouldRetryPredicate implements io.reactivex.functions.Predicate<Throwable> {
    final SegmentUploader uploader;

    ShouldRetryPredicate(SegmentUploader uploader) {
        this.uploader = uploader;
    }

    public final boolean test(Throwable throwable) throws Exception {
        return !(throwable instanceof HttpException)
                || ((HttpException) throwable).response() == null
                || !(((HttpException) throwable).response().body() instanceof ApiResponse)
                || ((ApiResponse) ((HttpException) throwable).response().body()).result != 209;
    }
}
