package com.velbeno.gifshow.entity.transfer;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.entity.QUser;

import java.util.List;

/**
 * Subclassing keeps the generic List<QUser> argument visible to Gson at runtime.
 */
final class UserListTypeToken extends TypeToken<List<QUser>> {
    final RecommendUserResponseDeserializer deserializer;

    UserListTypeToken(RecommendUserResponseDeserializer recommendUserResponseDeserializer) {
        this.deserializer = recommendUserResponseDeserializer;
    }
}
