package com.velbeno.gifshow.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.transfer.RecommendUserResponseDeserializer;
import com.velbeno.gifshow.entity.transfer.UserDeserializer;
import com.velbeno.gifshow.entity.transfer.UserSerializer;
import com.velbeno.gifshow.model.response.RecommendUserResponse;
import com.velbeno.gifshow.retrofit.adapter.RetrofitTypeAdapter;

/**
 * The app's Gson, which reads and writes users, photos and recommended users in the server's
 * format. GSON, ResponseParser and gson are the same instance.
 */
public final class GsonUtil {
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(QUser.class, new UserDeserializer())
            .registerTypeAdapter(QUser.class, new UserSerializer())
            .registerTypeAdapter(RecommendUserResponse.class, new RecommendUserResponseDeserializer())
            .registerTypeAdapterFactory(new RetrofitTypeAdapter())
            .create();
    public static final Gson ResponseParser = GSON;
    public static final Gson gson = GSON;

    private GsonUtil() {
    }
}
