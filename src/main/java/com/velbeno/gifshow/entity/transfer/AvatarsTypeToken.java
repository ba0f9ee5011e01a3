/*
 * Captures the CDNUrl array type so UserDeserializer can have Gson parse the "headurls" array into
 * avatars.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.entity.CDNUrl;

final class AvatarsTypeToken extends TypeToken<CDNUrl[]> {
    final UserDeserializer deserializer;

    AvatarsTypeToken(UserDeserializer userDeserializer) {
        this.deserializer = userDeserializer;
    }
}
