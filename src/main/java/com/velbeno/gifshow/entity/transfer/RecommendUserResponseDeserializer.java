/*
 * Builds a RecommendUserResponse from a JSON object by copying optional counters and flags, then
 * pairing each decoded user with that user's representative photos. The users and the
 * representativeWorks map are both decoded through the Gson context with type tokens, so whatever
 * adapters are registered for QUser and QPhoto run on each element. Pairing is by user id.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.RecommendUser;
import com.velbeno.gifshow.model.response.RecommendUserResponse;
import com.velbeno.utility.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RecommendUserResponseDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        RecommendUserResponse recommendUserResponse = new RecommendUserResponse();
        JsonObject json = (JsonObject) jsonElement;
        // Each optional field is read only when its key is present, so an absent key leaves the
        // response's own default instead of the fallback given here.
        if (JsonUtils.has(json, "contactsUploaded")) {
            recommendUserResponse.mContactsUploaded = JsonUtils.getBoolean(json, "contactsUploaded", false);
        }
        if (JsonUtils.has(json, "qqFriendsCount")) {
            recommendUserResponse.mQQFriendsCount = JsonUtils.getInt(json, "qqFriendsCount", 0);
        }
        if (JsonUtils.has(json, "contactsFriendsCount")) {
            recommendUserResponse.mContactsFriendsCount = JsonUtils.getInt(json, "contactsFriendsCount", 0);
        }
        if (JsonUtils.has(json, "prsid")) {
            recommendUserResponse.mPrsid = JsonUtils.getString(json, "prsid", "");
        }
        // The list is created before decoding, so callers get an empty list, never null, when
        // "users" is missing or decodes to null.
        recommendUserResponse.mRecommendUsers = new ArrayList();
        List list = (List) context.deserialize(JsonUtils.getElement(json, "users"), new UserListTypeToken(this).getType());
        Map map = (Map) context.deserialize(JsonUtils.getElement(json, "representativeWorks"), new RepresentativeWorksTypeToken(this).getType());
        if (list != null) {
            for (QUser qUser : (List<QUser>) list) {
                // Null entries in the decoded list are skipped and produce no RecommendUser.
                if (qUser != null) {
                    RecommendUser recommendUser = new RecommendUser();
                    recommendUser.mUser = qUser;
                    // Works are looked up by the user's id, so user "42" gets map.get("42"). The
                    // value is null when the map is absent or has no entry for that id.
                    recommendUser.mRepresentativeWorks = map != null ? (List) map.get(qUser.getUserId()) : null;
                    recommendUserResponse.mRecommendUsers.add(recommendUser);
                }
            }
        }
        return recommendUserResponse;
    }
}
