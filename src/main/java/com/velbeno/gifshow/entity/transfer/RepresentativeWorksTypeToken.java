/*
 * Captures the generic map type from user-id strings to photo lists, so
 * RecommendUserResponseDeserializer can have Gson decode "representativeWorks" with its element
 * types kept.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.entity.QPhoto;

import java.util.List;
import java.util.Map;

final class RepresentativeWorksTypeToken extends TypeToken<Map<String, List<QPhoto>>> {
    final RecommendUserResponseDeserializer deserializer;

    RepresentativeWorksTypeToken(RecommendUserResponseDeserializer recommendUserResponseDeserializer) {
        this.deserializer = recommendUserResponseDeserializer;
    }
}
