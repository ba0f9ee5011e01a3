/*
 * Builds the upload request for one part index. It works out the part's byte offset and length,
 * wraps that slice of the file in a multipart body with a progress callback, and posts it with the
 * file key and the index. The request is retried up to three times while ShouldRetryPredicate
 * allows. Success and failure are logged, failures are counted, and the response is mapped through
 * ResponseTransformer.
 */
package com.velbeno.gifshow.upload;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.consumer.RetrofitCallbacks;

import okhttp3.MultipartBody;

final class SegmentPartUploadFunction implements io.reactivex.functions.Function<Integer, io.reactivex.Observable<Object>> {
    final SegmentUploadFunction outer;
    final SegmentResponse response;

    SegmentPartUploadFunction(SegmentUploadFunction outer, SegmentResponse response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public final io.reactivex.Observable<Object> apply(Integer integer) throws Exception {
        // offset is partSize times the index; every part but the last uses the full partSize, and
        // the last is cut to the bytes left: a 2,500,000-byte file with 1,048,576-byte parts gives
        // part 2 an offset of 2,097,152 and a size of 402,848.
        final int offset = response.mPartSize * integer;
        long size = response.mPartSize;
        if (integer == outer.uploader.segmentCount - 1) { // last segment
            // 总大小减去分段大小乘以分段数得到的是剩余部分大小
            size = Math.min(outer.fileSize - offset, response.mPartSize);
        }

        final SegmentUploader uploader = outer.uploader;
        final UploadInfo info = outer.info;
        final int partIndex = integer;
        final String fileKey = response.mFileKey;
        final SegmentProgressCallback progressCallback = new SegmentProgressCallback(outer.uploader,
                outer.fileSize, integer, outer.info);
        final long requestStart = System.currentTimeMillis();
        final Map<String, String> params = new HashMap<>();
        params.put("fileKey", fileKey);
        params.put("partIndex", String.valueOf(partIndex));
        final File file = new File(info.getFilePath());
        final long fileSize = file.length();
        final MultipartBody.Part uploadPart = MultipartUtils.createFilePart("partFile", file, offset , size,
                progressCallback, MultipartUtils.DEFAULT_MEDIA_TYPE);

        return uploader.service.segmentUploadFile(MultipartUtils.createPartMap(params), uploadPart)
                .retry(3L, new ShouldRetryPredicate(uploader))
                .doOnNext(RetrofitCallbacks.wrap(new PartUploadDoneLogger(uploader, fileSize, requestStart, info)))
                .doOnError(new SegmentCompletedCounter(uploader))
                .doOnError(RetrofitCallbacks.wrap(
                        new PartUploadErrorConsumer(uploader, fileSize, size, requestStart, info)))
                .map(new ResponseTransformer());
    }
}
