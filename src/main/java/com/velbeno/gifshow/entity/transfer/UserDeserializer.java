/*
 * Builds a QUser from the several JSON shapes a user can arrive in, reading base fields first and
 * then letting later, more specific key groups overwrite them. Identity starts from user_id,
 * user_name, user_sex and headurl. It can then be replaced in turn by the source group, the target
 * group and the owner group, so the owner group wins for the keys it carries. Follow state from
 * several keys collapses into accountType: 0 when followed, 1 when a request is pending, 2
 * otherwise. Avatar and banner arrays are parsed with GsonUtil.ResponseParser and the CDNUrl array
 * type tokens, and UserSerializer writes most of these keys back.
 */
package com.velbeno.gifshow.entity.transfer;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.UserExtraInfo;
import com.velbeno.gifshow.entity.UserVerifiedDetail;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.utility.utils.JsonUtils;

import java.lang.reflect.Type;

public final class UserDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject nested;
        boolean forwardEnabled;
        JsonObject json = (JsonObject) jsonElement;
        String userId = JsonUtils.getString(json, "user_id", null);
        String userName = JsonUtils.getString(json, "user_name", null);
        // Gender defaults to "U" when "user_sex" is missing, and the source and target groups use
        // the same default.
        String gender = JsonUtils.getString(json, "user_sex", "U");
        String avatar = JsonUtils.getString(json, "headurl", null);
        // The avatars array is parsed only when "headurls" exists; otherwise null is passed to the
        // QUser constructor.
        CDNUrl[] avatars = JsonUtils.has(json, "headurls") ? (CDNUrl[]) GsonUtil.ResponseParser.fromJson(JsonUtils.getElement(json, "headurls"), new AvatarsTypeToken(this).getType()) : null;
        QUser qUser = new QUser(userId, userName, gender, avatar, avatars);
        qUser.needsAuth = JsonUtils.getBoolean(json, "privacy", false);
        qUser.text = JsonUtils.getString(json, "user_text", "");
        qUser.displayType = JsonUtils.getInt(json, "platform", -1);
        // Distance is stored in ratio through the getDouble overload that takes no fallback
        // argument.
        qUser.ratio = JsonUtils.getDouble(json, "distance");
        // The name falls back to "open_username" when "contact_name" is missing or empty.
        qUser.setOriginalName(JsonUtils.getString(json, "contact_name", ""));
        if (TextUtils.isEmpty(qUser.originalName)) {
            qUser.setOriginalName(JsonUtils.getString(json, "open_username", ""));
        }
        // A missing "us_m" or a value of 0 allows forwarding; any other value, such as 1, disables
        // it.
        if (JsonUtils.getInt(json, "us_m", 0) == 0) {
            forwardEnabled = true;
        } else {
            forwardEnabled = false;
        }
        qUser.forwardEnabled = forwardEnabled;
        // These key-to-setter pairings, e.g. "message_deny" to share and "download_deny" to
        // message, are matched one for one in UserSerializer, so any change must be made in both
        // places.
        qUser.setShareEnabled(JsonUtils.getInt(json, "message_deny", 0) == 0);
        qUser.setCommentEnabled(JsonUtils.getInt(json, "comment_deny", 0) == 0);
        qUser.setMessageEnabled(JsonUtils.getInt(json, "download_deny", 0) == 0);
        qUser.liveEnabled = JsonUtils.getBoolean(json, "verified", false);
        qUser.selected = JsonUtils.getBoolean(json, "isNewest", false);
        // Only the integer 1 marks the user as blacked; UserSerializer writes this flag as 1 or 0.
        qUser.isBlacked = JsonUtils.getInt(json, "isBlacked", 0) == 1;
        qUser.isBlocked = JsonUtils.getBoolean(json, "user_banned", false);
        // needsAuth starts from "privacy" and is then overridden by "privacy_user" (integer 1) and
        // then "isPrivacy" (boolean), so the last of these keys present decides the value.
        if (JsonUtils.has(json, "privacy_user")) {
            qUser.needsAuth = JsonUtils.getInt(json, "privacy_user", 0) == 1;
        }
        if (JsonUtils.has(json, "isPrivacy")) {
            qUser.needsAuth = JsonUtils.getBoolean(json, "isPrivacy", false);
        }
        if (JsonUtils.has(json, "followReason")) {
            qUser.remark = JsonUtils.getString(json, "followReason", "");
        }
        if (JsonUtils.has(json, "user_profile_bg_url")) {
            qUser.bannerUrl = JsonUtils.getString(json, "user_profile_bg_url", "");
        }
        if (JsonUtils.has(json, "user_profile_bg_urls")) {
            qUser.bannerUrls = (CDNUrl[]) GsonUtil.ResponseParser.fromJson(JsonUtils.getElement(json, "user_profile_bg_urls"), new BannerUrlsTypeToken(this).getType());
        }
        // Any one match gives accountType 0, e.g. {"following":1}, {"isFriends":true} or
        // {"is_followed":"1"}. Both the integer and the boolean forms of "isFollowed" and
        // "following" are tried. "followRequesting" is checked only when none of these match.
        if (JsonUtils.getInt(json, "is_followed", 0) == 1 || JsonUtils.getInt(json, "isFollowed", 0) == 1 || JsonUtils.getInt(json, "following", 0) == 1 || JsonUtils.getBoolean(json, "isFollowed", false) || JsonUtils.getBoolean(json, "isFriends", false) || JsonUtils.getBoolean(json, "following", false) || JsonUtils.getBoolean(json, "isFollowing", false) || JsonUtils.getString(json, "is_followed", "").equals("1")) {
            qUser.accountType = 0;
        } else if (JsonUtils.getBoolean(json, "followRequesting", false)) {
            qUser.accountType = 1;
        } else {
            qUser.accountType = 2;
        }
        if (JsonUtils.has(json, "extra")) {
            // The cast assumes "extra" is a JSON object; any other kind of value throws
            // ClassCastException.
            JsonObject extra = (JsonObject) JsonUtils.getElement(json, "extra");
            UserExtraInfo userExtraInfo = new UserExtraInfo();
            userExtraInfo.mIsTuhao = JsonUtils.getBoolean(extra, "tuhao", false);
            userExtraInfo.mReason = JsonUtils.getString(extra, "reason", "");
            userExtraInfo.mOpenUserName = JsonUtils.getString(extra, "openUserName", "");
            userExtraInfo.mReasonValue = JsonUtils.getInt(extra, "reason_value", 0);
            userExtraInfo.mIsWatching = JsonUtils.getBoolean(extra, "isWatching", false);
            userExtraInfo.offline = JsonUtils.getBoolean(extra, "offline", false);
            userExtraInfo.mReceivedZuan = JsonUtils.getLong(extra, "receivedZuan");
            userExtraInfo.mAssistantType = JsonUtils.getInt(extra, "assistantType", 0);
            userExtraInfo.hotLike = JsonUtils.getInt(extra, "hotLike", 0);
            userExtraInfo.hotClick = JsonUtils.getInt(extra, "hotClick", 0);
            qUser.extraInfo = userExtraInfo;
        }
        // Counts are set only when "owner_count" is present; within it, each missing count becomes
        // 0.
        if (JsonUtils.has(json, "owner_count")) {
            nested = (JsonObject) JsonUtils.getElement(json, "owner_count");
            qUser.setFollowerCount(JsonUtils.getInt(nested, "fan", 0));
            qUser.setFollowingCount(JsonUtils.getInt(nested, "follow", 0));
            qUser.setPhotoCount(JsonUtils.getInt(nested, "photo", 0));
            qUser.setLikeCount(JsonUtils.getInt(nested, "like", 0));
        }
        if (JsonUtils.has(json, "verifiedDetail")) {
            UserVerifiedDetail userVerifiedDetail = new UserVerifiedDetail();
            nested = (JsonObject) JsonUtils.getElement(json, "verifiedDetail");
            userVerifiedDetail.description = JsonUtils.getString(nested, "description", "");
            // Only types 1 to 3 are kept as they are; any other value, such as 5 or a missing
            // type, becomes 0.
            switch (JsonUtils.getInt(nested, "type", 0)) {
                case 1:
                    userVerifiedDetail.type = 1;
                    break;
                case 2:
                    userVerifiedDetail.type = 2;
                    break;
                case 3:
                    userVerifiedDetail.type = 3;
                    break;
                default:
                    userVerifiedDetail.type = 0;
                    break;
            }
            qUser.verifiedDetail = userVerifiedDetail;
        }
        // The source group applies only when all four keys are present. It then replaces id, name,
        // gender and avatar, and replaces the avatar array and text only when those extra keys
        // exist.
        if (JsonUtils.has(json, "sourceId") && JsonUtils.has(json, "sourceName") && JsonUtils.has(json, "sourceSex") && JsonUtils.has(json, "sourceHead")) {
            qUser.setUserId(JsonUtils.getString(json, "sourceId", ""));
            qUser.setUserName(JsonUtils.getString(json, "sourceName", ""));
            qUser.setGender(JsonUtils.getString(json, "sourceSex", "U"));
            qUser.setAvatar(JsonUtils.getString(json, "sourceHead", ""));
            if (JsonUtils.has(json, "sourceHeads")) {
                qUser.setAvatars((CDNUrl[]) GsonUtil.ResponseParser.fromJson(JsonUtils.getElement(json, "sourceHeads"), new SourceHeadsTypeToken(this).getType()));
            }
            if (JsonUtils.has(json, "sourceUserText")) {
                qUser.text = JsonUtils.getString(json, "sourceUserText", "");
            }
        }
        // The target group runs after the source group, so when both are complete the target
        // values win.
        if (JsonUtils.has(json, "targetId") && JsonUtils.has(json, "targetName") && JsonUtils.has(json, "targetSex") && JsonUtils.has(json, "targetHead")) {
            qUser.setUserId(JsonUtils.getString(json, "targetId", ""));
            qUser.setUserName(JsonUtils.getString(json, "targetName", ""));
            qUser.setGender(JsonUtils.getString(json, "targetSex", "U"));
            qUser.setAvatar(JsonUtils.getString(json, "targetHead", ""));
            if (JsonUtils.has(json, "targetHeads")) {
                qUser.setAvatars((CDNUrl[]) GsonUtil.ResponseParser.fromJson(JsonUtils.getElement(json, "targetHeads"), new TargetHeadsTypeToken(this).getType()));
            }
            // The fallback here is true, so a target group without "isFollowing" marks the user as
            // followed. An explicit false leaves the accountType chosen earlier.
            if (JsonUtils.getBoolean(json, "isFollowing", true)) {
                qUser.accountType = 0;
            }
            if (JsonUtils.has(json, "targetUserText")) {
                qUser.text = JsonUtils.getString(json, "targetUserText", "");
            }
        }
        // "owner_id" alone triggers this block and always replaces the id. Each other owner field
        // replaces its value only when present.
        if (JsonUtils.has(json, "owner_id")) {
            qUser.setUserId(JsonUtils.getString(json, "owner_id", ""));
            if (JsonUtils.has(json, "owner_name")) {
                qUser.setUserName(JsonUtils.getString(json, "owner_name", ""));
            }
            if (JsonUtils.has(json, "owner_sex")) {
                qUser.setGender(JsonUtils.getString(json, "owner_sex", "U"));
            }
            if (JsonUtils.has(json, "owner_head")) {
                qUser.setAvatar(JsonUtils.getString(json, "owner_head", ""));
            }
            if (JsonUtils.has(json, "owner_heads")) {
                qUser.setAvatars((CDNUrl[]) GsonUtil.ResponseParser.fromJson(JsonUtils.getElement(json, "owner_heads"), new OwnerHeadsTypeToken(this).getType()));
            }
        }
        return qUser;
    }
}
