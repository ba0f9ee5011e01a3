/*
 * Uploads a file in parts. It computes the file's CRC32, asks the upload service for a part size
 * and file key, uploads every part through SegmentUploadFunction and, when all parts succeed,
 * publishes the file with segmentPublish. State shared with the helper consumers lives in
 * package-private fields. The steps must run in order, because SegmentUploadFunction reads
 * segmentCount and the publish step reads fileKey, and SegmentResponseConsumer sets both.
 */
package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.retrofit.service.KwaiSegmentUploadService;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.consumer.RetrofitCallbacks;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.multipart.MultipartProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public final class SegmentUploader implements UploadStrategy {
    /**
     * Set by cancel and read by the progress callback, the final step and the error loggers, which
     * report an abort instead of an error when it is true.
     */
    boolean cancelled;
    /**
     * Sum of the per-part slots in segmentProgress, a fraction of the whole file that
     * SegmentProgressCallback recomputes on every progress update.
     */
    float progress;
    long startTime;
    final KwaiSegmentUploadService service;
    UploadManager.UploadProgressListener listener;

    boolean uploading;

    int segmentCount;
    int failedSegments;

    String fileKey;
    private UploadConfig config;
    final List<Float> segmentProgress;

    public SegmentUploader(KwaiSegmentUploadService service, UploadManager.UploadProgressListener listener, UploadConfig config) {
        this.service = service;
        this.listener = listener;
        this.config = config;
        this.segmentProgress = new ArrayList<>();
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final io.reactivex.Observable upload(Object info, MultipartProgressListener progressListener) {
        return upload((UploadInfo) info);
    }

    public final io.reactivex.Observable<ApiResponse<UploadResult>> upload(final UploadInfo info) {
        info.mSegmentedUpload = true;
        startTime = System.currentTimeMillis();
        uploading = true;

        // The CRC pass reads the whole file on the calling thread before the Observable is
        // returned, and its duration is passed to the part-info loggers.
        final long crcStart = System.currentTimeMillis();
        final int fileSize = (int) new File(info.getFilePath()).length();
        long crc = computeCrc32(info.getFilePath());
        long crcCost = System.currentTimeMillis() - crcStart;
        return MainApplication.getUploadService().partKey(fileSize, crc)
                .doOnError(RetrofitCallbacks.wrap(new PartInfoErrorLogger(this, crcStart, crcCost, info)))
                .doOnNext(RetrofitCallbacks.wrap(new PartInfoDoneLogger(this, crcCost, info, crcStart)))
                .map(new ResponseTransformer())
                .doOnNext(new SegmentResponseConsumer(this, fileSize))
                .flatMap(new SegmentUploadFunction(this, fileSize, info))
                .flatMap(new io.reactivex.functions.Function<Boolean, io.reactivex.Observable<ApiResponse<UploadResult>>>() {
                    @Override
                    public final io.reactivex.Observable<ApiResponse<UploadResult>> apply(Boolean aBoolean) throws Exception {
                        // True only when SegmentCountCheck saw one result per part with uploading
                        // still set; otherwise the upload fails with a cancel error if cancel was
                        // called, or with a segment-failure error.
                        if (aBoolean) {
                            final Map<String, String> params = UploadPartsFactory.buildParams(info);
                            // fileType is "h265" when the video codec id equals this constant, and
                            // "normal" otherwise.
                            params.put("fileType", MediaUtility.getVideoCodecId(info.getFilePath()) == 1211250229 ? "h265" : "normal");
                            params.put("fileKey", fileKey);
                            final long requestStart = System.currentTimeMillis();

                            return service.segmentPublish(params)
                                    .doOnNext(RetrofitCallbacks.wrap(new MakeFileDoneLogger(SegmentUploader.this, info)))
                                    .doOnError(new MakeFileErrorLogger(SegmentUploader.this, requestStart, info));
                        }

                        return cancelled ? io.reactivex.Observable.error(new HttpUtil.UserCancelledException())
                                : io.reactivex.Observable.error(new HttpUtil.SegmentUploadFailedException());
                    }
                });
    }

    private static long computeCrc32(String filePath) {
        InputStream in = null;
        // -1 marks a read failure, since CRC32.getValue only returns values from 0 to 2^32-1.
        long crc = -1;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            CRC32 crc32 = new CRC32();
            byte[] buffer = new byte[4096];
            int readLength;
            // Compute crc32 of the file's bytes.
            while ((readLength = in.read(buffer)) != -1) {
                crc32.update(buffer, 0, readLength);
            }
            crc = crc32.getValue();
        } catch (IOException e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return crc;
    }
}
