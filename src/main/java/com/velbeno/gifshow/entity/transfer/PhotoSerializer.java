/*
 * Turns a QPhoto into a JSON object, taking fields from the photo, its entity and the entity's
 * user. Nested values such as URL arrays, tags, music and the atlas go through the serialization
 * context, so any adapters registered for their types apply to them. Three sub-objects,
 * ext_params, override_cover_size and location, are filled separately and attached to the main
 * object. Optional nested values are written only when non-null. Scalar fields are always written,
 * so a null string becomes a JSON null that Gson keeps or drops according to its
 * null-serialization setting.
 */
package com.velbeno.gifshow.entity.transfer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.utility.StringUtils;

import java.lang.reflect.Type;

public final class PhotoSerializer implements JsonSerializer {
    @Override
    public final JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
        // Holds the 0/1 value for "hated", which is set near the end from isFavorite().
        int i;
        QPhoto qPhoto = (QPhoto) obj;
        JsonObject json = new JsonObject();
        JsonObject coverSize = new JsonObject();
        JsonObject extParams = new JsonObject();
        JsonObject location = new JsonObject();
        json.addProperty("photo_id", qPhoto.entity.photoId);
        json.addProperty("user_id", qPhoto.getUserId());
        json.addProperty("user_sex", qPhoto.entity.user.getGender());
        json.addProperty("user_name", qPhoto.getUserName());
        json.addProperty("privacy", Boolean.valueOf(qPhoto.entity.user.needsAuth));
        json.addProperty("headurl", qPhoto.entity.user.getAvatar());
        json.add("headurls", context.serialize(qPhoto.entity.user.getAvatars()));
        // Follow state is written as an integer 1/0. followRequesting is true only for accountType
        // 1, the same value UserDeserializer assigns when "followRequesting" is true.
        json.addProperty("isFollowed", Integer.valueOf(qPhoto.entity.user.isFollowed() ? 1 : 0));
        json.addProperty("followRequesting", Boolean.valueOf(qPhoto.entity.user.accountType == 1));
        // The encoding is inverted: 0 means public, 1 means not public.
        json.addProperty("photo_status", Integer.valueOf(qPhoto.isPublic() ? 0 : 1));
        json.add("main_mv_urls", context.serialize(qPhoto.entity.mainMvUrls));
        json.add("main_mv_urls_h265", context.serialize(qPhoto.getCdnUrls()));
        json.add("cover_urls", context.serialize(qPhoto.entity.coverUrls));
        json.add("cover_thumbnail_urls", context.serialize(qPhoto.entity.coverThumbnailUrls));
        // The key is left out entirely when there is no override, rather than written as null.
        if (qPhoto.entity.overrideCoverThumbnailUrls != null) {
            json.add("override_cover_thumbnail_urls", context.serialize(qPhoto.entity.overrideCoverThumbnailUrls));
        }
        json.addProperty("caption", qPhoto.entity.caption);
        // The timestamp comes from the photo's own created field, not from the entity.
        json.addProperty("timestamp", Long.valueOf(qPhoto.created));
        json.addProperty("view_count", Integer.valueOf(qPhoto.entity.viewCount));
        json.addProperty("like_count", Integer.valueOf(qPhoto.entity.likeCount));
        json.addProperty("comment_count", Integer.valueOf(qPhoto.entity.commentCount));
        // media, user and location are dereferenced without checks, so the entity must carry
        // all three.
        extParams.addProperty("interval", Integer.valueOf(qPhoto.entity.media.interval));
        extParams.addProperty("w", Integer.valueOf(qPhoto.getWidth()));
        extParams.addProperty("h", Integer.valueOf(qPhoto.getHeight()));
        // The color is written as the string StringUtils.formatColor produces, not as a raw
        // number.
        extParams.addProperty("color", StringUtils.formatColor(qPhoto.color));
        extParams.addProperty("mtype", Integer.valueOf(qPhoto.entity.media.type));
        // The atlas is attached for both atlas and video photos; other media types get no "atlas"
        // key.
        if (QPhoto.isAtlas(qPhoto) || QPhoto.isVideo(qPhoto)) {
            extParams.add("atlas", context.serialize(qPhoto.getAtlas()));
        }
        // The cast to long drops any fraction if distance is floating point, so 12.9 is written as
        // 12.
        location.addProperty("distance", Long.valueOf((long) qPhoto.entity.location.distance));
        json.add("ext_params", extParams);
        coverSize.addProperty("width", Integer.valueOf(qPhoto.getCoverWidth()));
        coverSize.addProperty("height", Integer.valueOf(qPhoto.getCoverHeight()));
        json.add("override_cover_size", coverSize);
        json.add("location", location);
        json.addProperty("liked", Integer.valueOf(qPhoto.isLiked() ? 1 : 0));
        json.addProperty("source", qPhoto.entity.source);
        json.addProperty("exp_tag", qPhoto.entity.expTag);
        json.addProperty("reco_reason", qPhoto.entity.recoReason);
        json.addProperty("display_reco_reason", qPhoto.entity.displayRecoReason);
        json.addProperty("us_d", Integer.valueOf(qPhoto.entity.usD));
        json.addProperty("us_c", Integer.valueOf(qPhoto.entity.usC));
        json.addProperty("tag_hash_type", Integer.valueOf(qPhoto.entity.tagHashType));
        json.addProperty("tagTop", Boolean.valueOf(qPhoto.entity.tagTop));
        json.addProperty("hasMusicTag", Boolean.valueOf(qPhoto.entity.hasMusicTag));
        json.addProperty("llsid", Long.valueOf(qPhoto.entity.llsid));
        json.addProperty("hasMagicFaceTag", Boolean.valueOf(qPhoto.entity.hasMagicFaceTag));
        json.addProperty("position", Integer.valueOf(qPhoto.entity.position));
        json.addProperty("snapShowDeadline", Long.valueOf(qPhoto.entity.snapShowDeadline));
        json.addProperty("inappropriate", Boolean.valueOf(qPhoto.entity.inappropriate));
        json.addProperty("profile_top_photo", Boolean.valueOf(qPhoto.entity.profileTopPhoto));
        json.addProperty("expectFreeTraffic", Boolean.valueOf(qPhoto.entity.expectFreeTraffic));
        json.addProperty("redPack", Boolean.valueOf(qPhoto.entity.redPack));
        json.addProperty("displayTime", qPhoto.entity.displayTime);
        if (qPhoto.entity.tags != null) {
            json.add("tags", context.serialize(qPhoto.entity.tags));
        }
        if (qPhoto.entity.music != null) {
            json.add("music", context.serialize(qPhoto.entity.music));
        }
        if (qPhoto.entity.magicFace != null) {
            json.add("magicFace", context.serialize(qPhoto.entity.magicFace));
        }
        if (qPhoto.entity.ad != null) {
            json.add("ad", context.serialize(qPhoto.entity.ad));
        }
        // Unlike the optional values around it, this one is serialized unconditionally, so a null
        // value becomes a JSON null entry.
        json.add("forward_stats_params", context.serialize(qPhoto.entity.forwardStatsParams));
        json.addProperty("liveStreamId", qPhoto.entity.liveStreamId);
        json.addProperty("show_count", Long.valueOf(qPhoto.entity.showCount));
        if (qPhoto.entity.poi != null) {
            json.add("poi", context.serialize(qPhoto.entity.poi));
        }
        if (qPhoto.entity.hosts != null) {
            json.add("hosts", context.serialize(qPhoto.entity.hosts));
        }
        // Comments and likers come from QPhoto getters rather than entity fields, and each key is
        // skipped when its getter returns null.
        if (qPhoto.getComments() != null) {
            json.add("comments", context.serialize(qPhoto.getComments()));
        }
        if (qPhoto.getUsers() != null) {
            json.add("likers", context.serialize(qPhoto.getUsers()));
        }
        // This uses the same 1/0 integer encoding as "isFollowed" and "liked" rather than a JSON
        // boolean.
        if (qPhoto.isFavorite()) {
            i = 1;
        } else {
            i = 0;
        }
        json.addProperty("hated", Integer.valueOf(i));
        return json;
    }
}
