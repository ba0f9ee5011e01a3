/*
 * Captures the CDNUrl array type that UserDeserializer hands to Gson when parsing the
 * "sourceHeads" avatar array.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.entity.CDNUrl;

final class SourceHeadsTypeToken extends TypeToken<CDNUrl[]> {
    final UserDeserializer deserializer;

    SourceHeadsTypeToken(UserDeserializer userDeserializer) {
        this.deserializer = userDeserializer;
    }
}
