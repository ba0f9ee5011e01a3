package com.velbeno.router;

import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.router.model.TestSpeedResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The speed test request, sent to each candidate host of a route.
 */
public interface TestSpeedService {
    @FormUrlEncoded
    @POST
    Observable<ApiResponse<TestSpeedResponse>> testSpeed(@Url String url, @Field("type") String type);
}
