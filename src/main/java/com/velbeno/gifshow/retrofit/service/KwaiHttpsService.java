package com.velbeno.gifshow.retrofit.service;

import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.model.response.SystemStatResponse;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The requests sent over the HTTPS route: system stat, sign-in, phone binding and friend uploads.
 * The sign-in maps are built and signed by the callers.
 */
public interface KwaiHttpsService {
    @FormUrlEncoded
    @POST("n/system/stat")
    Call<ApiResponse<SystemStatResponse>> getSystemStat(@Field("platform") String platform, @Field("version") String version,
            @Field("startupCount") String startupCount, @Field("channel") String channel, @Field("originChannel") String originChannel,
            @Field("deviceName") String deviceName, @Field("loginPlatforms") String loginPlatforms,
            @Field("pushChannelId") String pushChannelId, @Field("pushUserId") String pushUserId, @Field("newPushVersion") String newPushVersion,
            @Field("featureFlags") String featureFlags, @Field("advertisingId") String advertisingId, @Field("deviceIdHash") String deviceIdHash,
            @Field("screenWidth") String screenWidth, @Field("screenHeight") String screenHeight,
            @Field("processName") String processName, @Field("processSuffix") String processSuffix);

    @FormUrlEncoded
    @POST("n/user/login/thirdPlatform")
    Observable<ApiResponse<LoginUserResponse>> thirdPlatformLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("n/user/login/mobileV2")
    Observable<ApiResponse<LoginUserResponse>> phoneLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("n/user/login/mobile")
    Observable<ApiResponse<LoginUserResponse>> oldPhoneLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("n/user/login/emailV2")
    Observable<ApiResponse<LoginUserResponse>> emailLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("n/user/login/email")
    Observable<ApiResponse<LoginUserResponse>> oldEmailLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("n/user/reset/mobile")
    Observable<ApiResponse<LoginUserResponse>> resetMobile(@FieldMap Map<String, String> params);

    /** contacts: the Base64 of the contact list's UTF-8 text. */
    @FormUrlEncoded
    @POST("n/user/contacts/upload")
    Observable<ApiResponse<ActionResponse>> uploadContacts(@Field("contacts") String contacts, @Field("increment") boolean increment);

    /** The users found among the uploaded contacts, by page number. */
    @FormUrlEncoded
    @POST("n/user/contacts_friends")
    Observable<ApiResponse<UsersResponse>> contactsFriends(@Field("page") int page);

    @FormUrlEncoded
    @POST("n/user/qq_friends")
    Observable<ApiResponse<UsersResponse>> qqFriends(@Field("qq_friends") String friends, @Field("page") int page);

    @FormUrlEncoded
    @POST("n/user/qq_friends/upload")
    Observable<ApiResponse<ActionResponse>> uploadQQFriends(@Field("qq_friends") String friends, @Field("access_token") String token, @Field("openid") String openId);
}
