/*
 * Captures the CDNUrl array type that UserDeserializer hands to Gson when parsing the
 * "user_profile_bg_urls" banner array.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.entity.CDNUrl;

final class BannerUrlsTypeToken extends TypeToken<CDNUrl[]> {
    final UserDeserializer deserializer;

    BannerUrlsTypeToken(UserDeserializer userDeserializer) {
        this.deserializer = userDeserializer;
    }
}
