/*
 * Captures the CDNUrl array type that UserDeserializer hands to Gson when parsing the
 * "owner_heads" avatar array.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.entity.CDNUrl;

final class OwnerHeadsTypeToken extends TypeToken<CDNUrl[]> {
    final UserDeserializer deserializer;

    OwnerHeadsTypeToken(UserDeserializer userDeserializer) {
        this.deserializer = userDeserializer;
    }
}
