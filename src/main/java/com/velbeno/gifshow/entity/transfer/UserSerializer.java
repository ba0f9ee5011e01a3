/*
 * Writes a QUser to JSON under the keys UserDeserializer reads, so the fields written here come
 * back to the same values when read again. Permissions are written as "0"/"1" deny strings,
 * inverted from the can* getters, and accountType is split into "is_followed" and
 * "followRequesting". The extra and verifiedDetail blocks are written only when set, matching the
 * deserializer's optional blocks. Privacy, banner URLs, counts and the original name are not
 * written here.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.UserVerifiedDetail;

import java.lang.reflect.Type;

public final class UserSerializer implements JsonSerializer {
    @Override
    public final JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
        // The flag starts true and is cleared below unless accountType is 1.
        boolean followRequesting = true;
        QUser qUser = (QUser) obj;
        JsonObject json = new JsonObject();
        json.addProperty("user_id", qUser.getUserId());
        json.addProperty("user_name", qUser.getUserName());
        json.addProperty("user_sex", qUser.getGender());
        json.addProperty("headurl", qUser.getAvatar());
        json.add("headurls", context.serialize(qUser.getAvatars()));
        // The value is the string "1" only for accountType 0; UserDeserializer accepts both this
        // string form and the integer 1.
        json.addProperty("is_followed", qUser.accountType == 0 ? "1" : "0");
        // The deny keys are inverted: canForward() true writes "0", which the deserializer reads
        // back as enabled.
        json.addProperty("us_m", qUser.canForward() ? "0" : "1");
        json.addProperty("message_deny", qUser.canShare() ? "0" : "1");
        json.addProperty("comment_deny", qUser.canComment() ? "0" : "1");
        json.addProperty("download_deny", qUser.canMessage() ? "0" : "1");
        json.addProperty("platform", Integer.valueOf(qUser.displayType));
        // ratio goes out under "distance", the key UserDeserializer reads it from.
        json.addProperty("distance", Double.valueOf(qUser.ratio));
        json.addProperty("user_text", qUser.text);
        json.addProperty("verified", Boolean.valueOf(qUser.liveEnabled));
        json.addProperty("isNewest", Boolean.valueOf(qUser.selected));
        json.addProperty("user_banned", Boolean.valueOf(qUser.isBlocked));
        // Written as an integer because the deserializer compares getInt with 1.
        json.addProperty("isBlacked", Integer.valueOf(qUser.isBlacked ? 1 : 0));
        if (qUser.accountType != 1) {
            followRequesting = false;
        }
        json.addProperty("followRequesting", Boolean.valueOf(followRequesting));
        if (qUser.extraInfo != null) {
            JsonObject extra = new JsonObject();
            extra.addProperty("offline", Boolean.valueOf(qUser.extraInfo.offline));
            extra.addProperty("assistantType", Integer.valueOf(qUser.extraInfo.mAssistantType));
            extra.addProperty("isWatching", Boolean.valueOf(qUser.extraInfo.mIsWatching));
            extra.addProperty("tuhao", Boolean.valueOf(qUser.extraInfo.mIsTuhao));
            extra.addProperty("receivedZuan", Long.valueOf(qUser.extraInfo.mReceivedZuan));
            extra.addProperty("reason", qUser.extraInfo.mReason);
            extra.addProperty("openUserName", qUser.extraInfo.mOpenUserName);
            extra.addProperty("reason_value", Integer.valueOf(qUser.extraInfo.mReasonValue));
            extra.addProperty("hotLike", Integer.valueOf(qUser.extraInfo.hotLike));
            extra.addProperty("hotClick", Integer.valueOf(qUser.extraInfo.hotClick));
            json.add("extra", extra);
        }
        UserVerifiedDetail userVerifiedDetail = qUser.verifiedDetail;
        if (userVerifiedDetail != null) {
            JsonObject detail = new JsonObject();
            // The type is written as stored; on reading, UserDeserializer keeps 1 to 3 and turns
            // any other value into 0.
            detail.addProperty("type", Integer.valueOf(userVerifiedDetail.type));
            detail.addProperty("description", userVerifiedDetail.description);
            json.add("verifiedDetail", detail);
        }
        return json;
    }
}
