package com.velbeno.gifshow.retrofit.service;

import com.velbeno.gifshow.upload.SegmentResponse;
import com.velbeno.gifshow.upload.UgsUploadResult;
import com.velbeno.gifshow.upload.UploadCoverResult;
import com.velbeno.gifshow.upload.UploadLocalMusicResult;
import com.velbeno.gifshow.upload.UploadResult;
import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The requests sent over the upload route: works, atlases, covers, music and files of web pages,
 * whole or as segments announced by partKey.
 */
public interface KwaiUploadService {
    @Multipart
    @POST("n/upload/photo")
    Observable<ApiResponse<UploadResult>> uploadPhoto(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @POST("n/upload/video")
    Observable<ApiResponse<UploadResult>> uploadPhotoFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /** The pictures of an atlas or a long picture, as the parts picture0, picture1 and so on. */
    @Multipart
    @POST("n/upload/atlas")
    Observable<ApiResponse<UploadResult>> uploadAtlas(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> pictures);

    @Multipart
    @POST("n/upload/cover")
    Observable<ApiResponse<UploadCoverResult>> uploadCover(@Part MultipartBody.Part cover);

    /** Announces a segmented upload of a file of this size and CRC32; the reply holds its key. */
    @FormUrlEncoded
    @POST("n/upload/key")
    Observable<ApiResponse<SegmentResponse>> partKey(@Field("fileLength") int fileLength, @Field("crc") long crc);

    @Multipart
    @POST("n/upload/music")
    Observable<ApiResponse<UploadLocalMusicResult>> uploadMusicFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @POST("n/upload/ugsMusic")
    Observable<ApiResponse<UgsUploadResult>> uploadUgsMusic(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @Multipart
    @POST("n/upload/common")
    Observable<ApiResponse<ActionResponse>> commonUpload(@Part("token") String token, @Part MultipartBody.Part file);
}
