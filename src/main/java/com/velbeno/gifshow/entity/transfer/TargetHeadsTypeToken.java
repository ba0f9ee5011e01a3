/*
 * Captures the CDNUrl array type that UserDeserializer hands to Gson when parsing the
 * "targetHeads" avatar array.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.entity.CDNUrl;

final class TargetHeadsTypeToken extends TypeToken<CDNUrl[]> {
    final UserDeserializer deserializer;

    TargetHeadsTypeToken(UserDeserializer userDeserializer) {
        this.deserializer = userDeserializer;
    }
}
