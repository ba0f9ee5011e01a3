package com.velbeno.gifshow.retrofit.service;

import com.velbeno.gifshow.upload.SegmentResponse;
import com.velbeno.gifshow.upload.UploadResult;
import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The steps of a segmented upload: one request per segment, then the publish of the whole file.
 */
public interface KwaiSegmentUploadService {
    @Multipart
    @POST("n/upload/segment")
    Observable<ApiResponse<SegmentResponse>> segmentUploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part);

    @FormUrlEncoded
    @POST("n/upload/segment/publish")
    Observable<ApiResponse<UploadResult>> segmentPublish(@FieldMap Map<String, String> params);
}
