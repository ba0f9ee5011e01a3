package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.retrofit.consumer.RetrofitCallbacks;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.utility.utils.NetworkUtils;

import java.io.File;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Uploads the cover image first, then passes the same UploadInfo to next; the returned chain ends
 * with next's result.
 */
public final class CoverUploader implements UploadStrategy {
    UploadStrategy next;
    UploadConfig logger;

    public CoverUploader(UploadStrategy next, UploadConfig logger) {
        this.next = next;
        this.logger = logger;
    }

    @Override
    public final void release() {

    }

    /**
     * The cover part is sent without the progress listener. The listener goes only to next, so
     * reported progress covers the later step.
     */
    @Override
    public final io.reactivex.Observable upload(Object object, final MultipartProgressListener listener) {
        final UploadInfo info = (UploadInfo) object;
        return MainApplication
                .getUploadService()
                .uploadCover(MultipartUtils.createFilePart("cover", new File(info.getCoverFile().getAbsolutePath())))
                .doOnNext(RetrofitCallbacks.wrap(new io.reactivex.functions.Consumer<ApiResponse<UploadCoverResult>>() {
                    @Override
                    public final void accept(ApiResponse<UploadCoverResult> response) throws Exception {
                        // The host and ip for the log are taken from the raw response of the cover
                        // request.
                        String host = response.rawResponse.request().url().host();
                        String ip = NetworkUtils.resolveIp(response.rawResponse.request().url().url().toString());
                        CoverUploader.this.logger.logSuccess(host, ip, response.rawResponse.sentRequestAtMillis(), info);
                    }
                }))
                .doOnError(RetrofitCallbacks.wrap(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) throws Exception {
                        // Only an HttpException carries a response to read the host and ip from;
                        // other errors are not logged here.
                        if ((throwable instanceof HttpException)) {
                            Response<?> response = ((HttpException) throwable).response();
                            String host = response.raw().request().url().host();
                            String ip = NetworkUtils.resolveIp(response.raw().request().url().url().toString());
                            CoverUploader.this.logger.logFailure(host, ip, response.raw().sentRequestAtMillis(), info, throwable);
                        }
                    }
                }))
                .flatMap(new io.reactivex.functions.Function<ApiResponse<UploadCoverResult>, io.reactivex.Observable>() {
                    @Override
                    public final io.reactivex.Observable apply(ApiResponse<UploadCoverResult> response) throws Exception {
                        // The cover key must be set before calling next, because next receives
                        // this same info object.
                        info.mCoverKey = ((UploadCoverResult) response.body).getCoverKey();
                        return CoverUploader.this.next.upload(info, listener);
                    }
                });
    }

}
