// Stand-in for the app's API server: the data it keeps in memory, and the JSON shapes the app's
// UserDeserializer, RetrofitTypeAdapter and entity classes read.
package com.velbeno.server;

import com.velbeno.server.ApiServer.ApiException;
import com.velbeno.server.ApiServer.Call;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Users, sessions, follows and blocks, photos with their likes and comments, messages, notices,
 * the activity that makes the news, music, tags, magic faces, places and uploaded files. Callers
 * hold its lock.
 */
final class Store {
    static final int NOTICE_COMMENT = 1;
    static final int NOTICE_LIKE = 2;
    static final int NOTICE_FOLLOWER = 4;
    static final int NOTICE_REPLY = 5;
    static final int NOTICE_FOLLOW_REQUEST = 8;
    static final int FOLLOW_REQUEST_PENDING = 10;
    static final int FOLLOW_REQUEST_ACCEPTED = 11;
    static final int NEWS_LIKE = 9;
    static final int NEWS_FOLLOW = 11;
    static final int TYPE_VIDEO = 3;
    static final int TYPE_IMAGE = 6;
    static final long STORY_MILLIS = 24 * 3600 * 1000L;
    private static final Pattern TAG = Pattern.compile("#([^\\s#]+)");

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<Long, Photo> photos = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Activity> activities = new ArrayList<>();
    final Map<String, Music> musics = new LinkedHashMap<>();
    final Map<String, Tag> tags = new HashMap<>();
    final Map<Long, Place> places = new LinkedHashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final Map<String, Segmented> segmented = new HashMap<>();
    final Map<String, String> shortLinks = new HashMap<>();
    /** The fields of the logs that came, by collector path. */
    final Map<String, List<Map<String, String>>> logs = new HashMap<>();
    final List<MagicFace> magicFaces = new ArrayList<>();
    /** The start-up resource packs, by the meta's name for them (emojiResource, ...): the key of each zip. */
    final Map<String, String> resourcePacks = new LinkedHashMap<>();
    /** The name each device (did) gave in its stat. */
    final Map<String, String> deviceNames = new HashMap<>();
    /** The hot photos each device (did) was given since its stream last started over. */
    final Map<String, Set<Long>> hotServed = new HashMap<>();
    /** The ads on show, each with its image. */
    final List<Ad> ads = new ArrayList<>();
    /** The A/B experiments that every client is in, by name. */
    final Map<String, Object> experiments = new LinkedHashMap<>();
    /**
     * Ids run on across the servers of one process, as one server's would: an app that outlives a
     * server (as in tests) never meets an id of the earlier one again.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1000);

    long newId() {
        return NEXT_ID.incrementAndGet();
    }

    static final class User {
        final long id;
        String name;
        String sex = "U";
        String text = "";
        String headKey;
        String backgroundKey;
        String mobileCountryCode;
        String mobile;
        String email;
        String password;
        String birthday;
        String cityCode;
        /** privacy_user, privacy_location, message_deny, comment_deny, download_deny: "1" or "0". */
        final Map<String, String> options = new HashMap<>();
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> followRequests = new LinkedHashSet<>();
        final Set<Long> blocked = new LinkedHashSet<>();
        /** The mobile numbers of the address book the user uploaded. */
        final Set<String> contacts = new HashSet<>();
        final Set<Long> closedRecommendations = new HashSet<>();
        final Set<Long> dislikedPhotos = new HashSet<>();
        /** The devices (did) the account made requests from, each with the name the account gave it or null. */
        final Map<String, String> trustDevices = new LinkedHashMap<>();
        boolean trustDeviceOn;

        User(long id) {
            this.id = id;
        }

        boolean option(String key) {
            return "1".equals(options.get(key));
        }
    }

    static final class Photo {
        final long id;
        final long userId;
        final long created = System.currentTimeMillis();
        String caption = "";
        int type;
        int width;
        int height;
        String fileKey;
        String coverKey;
        boolean isPublic = true;
        boolean story;
        String musicId;
        String magicFaceId;
        /** The id of the place it was posted from. */
        String poi;
        /** The pictures of an atlas (type 1) or a long picture (type 2), in order; null for others. */
        List<String> pictureKeys;
        int atlasType;
        final Set<Long> likers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        int viewCount;

        Photo(long id, long userId) {
            this.id = id;
            this.userId = userId;
        }

        List<String> tags() {
            List<String> names = new ArrayList<>();
            Matcher matcher = TAG.matcher(caption);
            while (matcher.find()) {
                names.add(matcher.group(1));
            }
            return names;
        }
    }

    static final class Comment {
        final long id;
        final long photoId;
        final long userId;
        final String content;
        final long created = System.currentTimeMillis();
        String replyTo;
        String replyToCommentId;

        Comment(long id, long photoId, long userId, String content) {
            this.id = id;
            this.photoId = photoId;
            this.userId = userId;
            this.content = content;
        }
    }

    static final class Message {
        final long id;
        final long fromId;
        final long toId;
        final String content;
        final long created = System.currentTimeMillis();
        String photoId;
        boolean read;
        /** Users who deleted it from their side. */
        final Set<Long> deletedBy = new HashSet<>();

        Message(long id, long fromId, long toId, String content) {
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
            this.content = content;
        }

        long other(long userId) {
            return fromId == userId ? toId : fromId;
        }
    }

    static final class Notice {
        final long id;
        final long ownerId;
        final int type;
        final long fromId;
        final long created = System.currentTimeMillis();
        Long photoId;
        Comment comment;
        int status;
        boolean unread = true;

        Notice(long id, long ownerId, int type, long fromId) {
            this.id = id;
            this.ownerId = ownerId;
            this.type = type;
            this.fromId = fromId;
        }
    }

    /** A like or a follow by a user, shown in the news of those who follow that user. */
    static final class Activity {
        final int type;
        final long actorId;
        final long targetId;
        final long created = System.currentTimeMillis();

        Activity(int type, long actorId, long targetId) {
            this.type = type;
            this.actorId = actorId;
            this.targetId = targetId;
        }
    }

    static final class Music {
        final String id;
        final int type;
        final long userId;
        final long uploaded = System.currentTimeMillis();
        String name;
        String artist;
        String fileKey;
        /** The lyrics file (LRC), if the music has lyrics. */
        String lyricsKey;
        int duration;

        Music(String id, int type, long userId) {
            this.id = id;
            this.type = type;
            this.userId = userId;
        }
    }

    static final class Tag {
        String description = "";
        String coverKey;
    }

    /** A place a work can be posted from. */
    static final class Place {
        final long id;
        final String title;
        final double latitude;
        final double longitude;
        String address = "";
        String city = "";

        Place(long id, String title, double latitude, double longitude) {
            this.id = id;
            this.title = title;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Kilometres to the point, along the earth's surface. */
        double distanceTo(double latitude, double longitude) {
            double dLat = Math.toRadians(latitude - this.latitude);
            double dLon = Math.toRadians(longitude - this.longitude);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(this.latitude)) * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(a));
        }
    }

    /**
     * An ad of a place (SPLASH, DISCOVERY, FOLLOW, NEARBY or SEARCH), shown for a day from when
     * it was added, at most displayTimes times a device.
     */
    static final class Ad {
        final long id;
        final String type;
        final String imageKey;
        final long startTime = System.currentTimeMillis();
        int width;
        int height;
        int displayTimes = 3;
        int displayDuration = 3000;
        boolean canSkip = true;

        Ad(long id, String type, String imageKey) {
            this.id = id;
            this.type = type;
            this.imageKey = imageKey;
        }
    }

    /** A magic face on offer; its zip is the file under fileKey. */
    static final class MagicFace {
        final String id;
        final String name;
        final int version;
        final String fileKey;

        MagicFace(String id, String name, int version, String fileKey) {
            this.id = id;
            this.name = name;
            this.version = version;
            this.fileKey = fileKey;
        }
    }

    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A file sent in parts: its announced length and CRC32, and the parts received so far. */
    static final class Segmented {
        final int fileLength;
        final long crc;
        final int partSize;
        final Map<Integer, byte[]> parts = new HashMap<>();

        Segmented(int fileLength, long crc, int partSize) {
            this.fileLength = fileLength;
            this.crc = crc;
            this.partSize = partSize;
        }
    }

    User user(String id) throws ApiException {
        User user = null;
        try {
            user = users.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // not an id
        }
        if (user == null) {
            throw new ApiException(ApiServer.NOT_FOUND, "No such user");
        }
        return user;
    }

    Photo photo(String id) throws ApiException {
        Photo photo = null;
        try {
            photo = photos.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // not an id
        }
        if (photo == null) {
            throw new ApiException(ApiServer.NOT_FOUND, "No such photo");
        }
        return photo;
    }

    /** A new session of the user; its token comes back with every request. */
    String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    String putFile(Upload upload) {
        String key = "f" + newId();
        files.put(key, upload);
        return key;
    }

    /** Width and height of an image file, or zeros for anything else. */
    int[] imageSize(String key) {
        Upload upload = key == null ? null : files.get(key);
        try {
            BufferedImage image = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload.bytes));
            return image == null ? new int[2] : new int[] {image.getWidth(), image.getHeight()};
        } catch (Exception e) {
            return new int[2];
        }
    }

    boolean follows(User user, long targetId) {
        return user != null && user.following.contains(targetId);
    }

    boolean blockedBetween(User a, User b) {
        return a != null && b != null && (a.blocked.contains(b.id) || b.blocked.contains(a.id));
    }

    int followerCount(User user) {
        int count = 0;
        for (User other : users.values()) {
            if (other.following.contains(user.id)) {
                count++;
            }
        }
        return count;
    }

    int likeCount(User user) {
        int count = 0;
        for (Photo photo : photos.values()) {
            if (photo.likers.contains(user.id)) {
                count++;
            }
        }
        return count;
    }

    /** Whether the viewer may see the photo: its author, or anyone for a public one still up. */
    boolean visible(Photo photo, User viewer) {
        User author = users.get(photo.userId);
        if (viewer != null && viewer.id == photo.userId) {
            return true;
        }
        if (!photo.isPublic || blockedBetween(author, viewer)
                || photo.story && photo.created + STORY_MILLIS < System.currentTimeMillis()) {
            return false;
        }
        return !author.option("privacy_user") || follows(viewer, author.id);
    }

    void notice(long ownerId, int type, User from, Long photoId, Comment comment) {
        if (ownerId == from.id) {
            return;
        }
        Notice notice = new Notice(newId(), ownerId, type, from.id);
        notice.photoId = photoId;
        notice.comment = comment;
        notice.status = type == NOTICE_FOLLOW_REQUEST ? FOLLOW_REQUEST_PENDING : 0;
        notices.add(notice);
    }

    List<Object> urls(Call call, String key) {
        return key == null ? list()
                : list(new CdnUrl(call.base.substring(7), call.base + "/file/" + key));
    }

    String url(Call call, String key) {
        return key == null ? "" : call.base + "/file/" + key;
    }

    static final class CdnUrl {
        final String cdn;
        final String url;

        CdnUrl(String cdn, String url) {
            this.cdn = cdn;
            this.url = url;
        }
    }

    /** The user as UserDeserializer reads it, with the viewer's relation to them. */
    Map<String, Object> userJson(User user, Call call) {
        Map<String, Object> json = new LinkedHashMap<>();
        User viewer = call.user;
        json.put("user_id", String.valueOf(user.id));
        json.put("user_name", user.name);
        json.put("user_sex", user.sex);
        json.put("user_text", user.text);
        json.put("headurl", url(call, user.headKey));
        json.put("headurls", urls(call, user.headKey));
        if (user.backgroundKey != null) {
            json.put("user_profile_bg_url", url(call, user.backgroundKey));
            json.put("user_profile_bg_urls", urls(call, user.backgroundKey));
        }
        json.put("following", follows(viewer, user.id));
        json.put("followRequesting", viewer != null && user.followRequests.contains(viewer.id));
        json.put("isBlacked", viewer != null && viewer.blocked.contains(user.id) ? 1 : 0);
        json.put("privacy_user", user.option("privacy_user") ? 1 : 0);
        json.put("message_deny", user.option("message_deny") ? 1 : 0);
        json.put("comment_deny", user.option("comment_deny") ? 1 : 0);
        json.put("download_deny", user.option("download_deny") ? 1 : 0);
        json.put("owner_count", ownerCount(user));
        return json;
    }

    Map<String, Object> ownerCount(User user) {
        int photoCount = 0;
        int publicCount = 0;
        for (Photo photo : photos.values()) {
            if (photo.userId == user.id) {
                photoCount++;
                publicCount += photo.isPublic ? 1 : 0;
            }
        }
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("fan", followerCount(user));
        count.put("follow", user.following.size());
        count.put("photo", photoCount);
        count.put("photo_public", publicCount);
        count.put("photo_private", photoCount - publicCount);
        count.put("like", likeCount(user));
        return count;
    }

    /** The user as UserInfo reads it (sign-in replies, profiles, changes). */
    Map<String, Object> userInfoJson(User user, Call call) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", String.valueOf(user.id));
        json.put("user_name", user.name);
        json.put("user_sex", user.sex);
        json.put("user_text", user.text);
        json.put("headurl", url(call, user.headKey));
        json.put("headurls", urls(call, user.headKey));
        json.put("user_profile_bg_url", url(call, user.backgroundKey));
        json.put("user_profile_bg_urls", urls(call, user.backgroundKey));
        json.put("description", user.text);
        json.put("profileCompleted", user.name != null && user.headKey != null);
        return json;
    }

    /** The photo in the server's flat format: its own keys and its author's. */
    Map<String, Object> photoJson(Photo photo, Call call) {
        User author = users.get(photo.userId);
        Map<String, Object> json = userJson(author, call);
        json.put("photo_id", String.valueOf(photo.id));
        json.put("caption", photo.caption);
        json.put("timestamp", photo.created);
        json.put("photo_status", photo.isPublic ? 0 : 1);
        json.put("liked", call.user != null && photo.likers.contains(call.user.id) ? 1 : 0);
        json.put("like_count", photo.likers.size());
        json.put("comment_count", photo.comments.size());
        json.put("view_count", photo.viewCount);
        // The experiment tag a feed's photo is logged with: the server runs no feed experiment.
        json.put("exp_tag", "");
        List<Map<String, Object>> likers = new ArrayList<>();
        for (Long likerId : photo.likers) {
            if (likers.size() < 3) {
                likers.add(userJson(users.get(likerId), call));
            }
        }
        json.put("likers", likers);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (int i = photo.comments.size() - 1; i >= 0 && comments.size() < 3; i--) {
            comments.add(commentJson(photo.comments.get(i), call));
        }
        json.put("comments", comments);
        json.put("main_mv_urls", photo.type == TYPE_VIDEO ? urls(call, photo.fileKey) : list());
        json.put("cover_urls", urls(call, photo.coverKey));
        json.put("cover_thumbnail_urls", urls(call, photo.coverKey));
        json.put("thumbnail_urls", urls(call, photo.coverKey));
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("w", photo.width);
        media.put("h", photo.height);
        media.put("mtype", photo.type);
        if (photo.pictureKeys != null) {
            Map<String, Object> atlas = map("type", photo.atlasType);
            atlas.put("cdn", list(map("cdn", call.base + "/file/")));
            atlas.put("list", photo.pictureKeys);
            List<Object> sizes = new ArrayList<>();
            for (String key : photo.pictureKeys) {
                int[] size = imageSize(key);
                Map<String, Object> picture = map("width", size[0]);
                picture.put("height", size[1]);
                sizes.add(picture);
            }
            atlas.put("size", sizes);
            media.put("atlas", atlas);
        }
        json.put("ext_params", media);
        Place place = photo.poi == null ? null : places.get(FeedEndpoints.parseId(photo.poi));
        if (place != null) {
            json.put("location", placeJson(place));
        } else if (photo.poi != null) {
            // A place the server does not keep is known by the id it was posted with.
            json.put("location", map("title", photo.poi));
        }
        List<Map<String, Object>> tagList = new ArrayList<>();
        for (String name : photo.tags()) {
            tagList.add(map("name", name));
        }
        json.put("tags", tagList);
        Music music = photo.musicId == null ? null : musics.get(photo.musicId);
        if (music != null) {
            json.put("music", musicJson(music, call));
            json.put("hasMusicTag", true);
            json.put("show_music", true);
        }
        if (photo.magicFaceId != null) {
            // A face the server no longer offers is known by its id alone.
            Map<String, Object> face = map("id", photo.magicFaceId);
            for (MagicFace offered : magicFaces) {
                if (offered.id.equals(photo.magicFaceId)) {
                    face = magicFaceJson(offered, call);
                }
            }
            json.put("magicFace", face);
            json.put("hasMagicFaceTag", true);
            json.put("show_magic_face", true);
        }
        if (photo.story) {
            json.put("snapShowDeadline", photo.created + STORY_MILLIS);
        }
        return json;
    }

    /** The face as MagicEmoji.MagicFace reads it, with its zip under the file route. */
    Map<String, Object> magicFaceJson(MagicFace face, Call call) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", face.id);
        json.put("name", face.name);
        json.put("version", face.version);
        json.put("resource", url(call, face.fileKey));
        return json;
    }

    Map<String, Object> placeJson(Place place) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", place.id);
        json.put("title", place.title);
        json.put("address", place.address);
        json.put("city", place.city);
        json.put("latitude", place.latitude);
        json.put("longitude", place.longitude);
        return json;
    }

    Map<String, Object> commentJson(Comment comment, Call call) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("comment_id", String.valueOf(comment.id));
        json.put("photo_id", String.valueOf(comment.photoId));
        // user_id names the photo's author, as the app reads it; user is the commenter.
        Photo photo = photos.get(comment.photoId);
        json.put("user_id", String.valueOf(photo == null ? comment.userId : photo.userId));
        json.put("user", userJson(users.get(comment.userId), call));
        json.put("content", comment.content);
        json.put("created", comment.created);
        json.put("reply_to", comment.replyTo);
        json.put("replyToCommentId", comment.replyToCommentId);
        json.put("about_me", call.user != null && String.valueOf(call.user.id).equals(comment.replyTo));
        return json;
    }

    Map<String, Object> messageJson(Message message) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", String.valueOf(message.id));
        json.put("from_id", String.valueOf(message.fromId));
        json.put("from_name", users.get(message.fromId).name);
        json.put("to_id", String.valueOf(message.toId));
        json.put("to_name", users.get(message.toId).name);
        json.put("timestamp", message.created);
        json.put("content", message.content);
        json.put("photo_id", message.photoId);
        return json;
    }

    Map<String, Object> musicJson(Music music, Call call) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", music.id);
        json.put("type", String.valueOf(music.type));
        json.put("name", music.name);
        json.put("artist", music.artist);
        json.put("artistName", music.artist);
        json.put("url", url(call, music.fileKey));
        json.put("lrc", url(call, music.lyricsKey));
        json.put("duration", music.duration);
        json.put("user", userInfoJson(users.get(music.userId), call));
        json.put("uploadTime", String.valueOf(music.uploaded));
        json.put("isAllowPublicToUse", true);
        return json;
    }

    Map<String, Object> adJson(Ad ad, Call call) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", ad.id);
        json.put("type", ad.type);
        Map<String, Object> image = map("urls", list(url(call, ad.imageKey)));
        image.put("format", "jpg");
        json.put("image", image);
        json.put("width", ad.width);
        json.put("height", ad.height);
        json.put("startTime", ad.startTime);
        json.put("endTime", ad.startTime + 24 * 3600 * 1000L);
        json.put("displayTimes", ad.displayTimes);
        json.put("displayDuration", ad.displayDuration);
        json.put("canSkip", ad.canSkip);
        // A tap opens the ad's landing page, its picture, in the app's web view.
        Map<String, Object> landing = map("type", "WEB");
        landing.put("url", url(call, ad.imageKey));
        json.put("actions", list(landing));
        return json;
    }

    /** A map of one entry; Gson reads the JDK's immutable collections only by reflection it may not use. */
    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * One page of items from the offset that pcursor holds: the items under key and the next
     * cursor, "no_more" after the last page.
     */
    static Map<String, Object> page(List<?> items, Call call, String key, int defaultCount) {
        int offset = 0;
        try {
            offset = Math.max(0, Integer.parseInt(call.get("pcursor")));
        } catch (NumberFormatException e) {
            if ("no_more".equals(call.get("pcursor"))) {
                offset = items.size();
            }
        }
        int count = call.integer("count", defaultCount);
        int end = Math.min(items.size(), offset + (count > 0 ? count : defaultCount));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put(key, new ArrayList<>(items.subList(Math.min(offset, end), end)));
        page.put("pcursor", end < items.size() ? String.valueOf(end) : "no_more");
        return page;
    }
}
