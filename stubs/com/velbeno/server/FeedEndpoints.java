// Stand-in for the app's API server: feeds, photos, likes, comments, tags, music and uploads.
package com.velbeno.server;

import com.velbeno.server.ApiServer.ApiException;
import com.velbeno.server.ApiServer.Call;
import com.velbeno.server.Store.Comment;
import com.velbeno.server.Store.Photo;
import com.velbeno.server.Store.User;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.zip.CRC32;

final class FeedEndpoints {
    private static final int PART_SIZE = 512 * 1024;
    private static final double NEARBY_KM = 5;

    private FeedEndpoints() {
    }

    static void register(final ApiServer server) {
        final Store store = server.store;
        final Comparator<Photo> newest = (a, b) -> Long.compare(b.created, a.created);

        // Hot: the photos with the most likes, comments and views, less those the user waved off,
        // as an endless stream when they fill more than a page: each request gives the device the
        // next page of those it was not given yet, whatever the cursor, and starts over when less
        // than a page is left.
        server.on("n/feed/hot", call -> {
            Set<Long> served = store.hotServed.computeIfAbsent(String.valueOf(call.get("did")), device -> new HashSet<>());
            Predicate<Photo> wanted = photo -> store.visible(photo, call.user) && (call.user == null || !call.user.dislikedPhotos.contains(photo.id));
            int count = call.integer("count", 20);
            if (store.photos.values().stream().filter(photo -> wanted.test(photo) && !served.contains(photo.id)).count() < count) {
                served.clear();
            }
            call.params.remove("pcursor");
            Map<String, Object> page = feed(store, call, photo -> wanted.test(photo) && !served.contains(photo.id),
                    Comparator.comparingInt((Photo photo) -> -(photo.likers.size() * 2 + photo.comments.size() * 3 + photo.viewCount)).thenComparing(newest));
            for (Object photo : (List<?>) page.get("feeds")) {
                served.add(parseId(String.valueOf(((Map<?, ?>) photo).get("photo_id"))));
            }
            if (store.photos.values().stream().filter(wanted).count() > count) {
                page.put("pcursor", String.valueOf(served.size()));
            }
            return page;
        });
        server.on("n/feed/myfollow", call -> {
            User user = call.requireUser();
            return feed(store, call, photo -> user.following.contains(photo.userId), newest);
        });
        // No request carries the device's place, so nearby shows the newest photos.
        server.on("n/feed/nearby", call -> feed(store, call, photo -> true, newest));
        server.on("n/location/photo", call -> {
            String poi = call.require("poi");
            return feed(store, call, photo -> poi.equals(photo.poi), newest);
        });
        server.on("n/feed/profile2", call -> {
            User user = store.user(call.require("user_id"));
            boolean privateOnly = "private".equals(call.get("privacy"));
            return feed(store, call, photo -> photo.userId == user.id && photo.isPublic != privateOnly, newest);
        });
        // type 1 lists the photos the user liked.
        server.on("n/feed/list", call -> {
            User user = store.user(call.require("id"));
            if (call.integer("type", 0) != 1) {
                throw new ApiException(ApiServer.BAD_REQUEST, "Unknown type");
            }
            return feed(store, call, photo -> photo.likers.contains(user.id), newest);
        });
        server.on("n/feed/stat", call -> {
            for (Object entry : server.gson.fromJson(call.require("photos"), List.class)) {
                Object photoId = entry instanceof Map ? ((Map<?, ?>) entry).get("photo_id") : null;
                Photo photo = photoId == null ? null : store.photos.get(parseId(String.valueOf(photoId)));
                if (photo != null) {
                    photo.viewCount++;
                }
            }
            return new LinkedHashMap<>();
        });
        server.on("n/feedback/negative", call -> {
            call.requireUser().dislikedPhotos.add(store.photo(call.require("photo")).id);
            return new LinkedHashMap<>();
        });
        server.on("photo/hate", call -> {
            User user = call.requireUser();
            Photo photo = store.photo(call.require("photoId"));
            if (call.integer("cancel", 0) == 1) {
                user.dislikedPhotos.remove(photo.id);
            } else {
                user.dislikedPhotos.add(photo.id);
            }
            return new LinkedHashMap<>();
        });
        // The server runs no live streams.
        server.on("n/live/negative", call -> {
            throw new ApiException(ApiServer.NOT_FOUND, "No such live stream");
        });

        server.on("n/photo/info", call -> {
            List<Object> photos = new ArrayList<>();
            for (String id : call.require("photoIds").split(",")) {
                Photo photo = store.photos.get(parseId(id.trim()));
                if (photo != null && store.visible(photo, call.user)) {
                    photos.add(store.photoJson(photo, call));
                }
            }
            return Store.map("photos", photos);
        });
        // 224 tells the detail page that the photo is gone or hidden from this user.
        server.on("n/photo/checkFilter", call -> {
            Photo photo = store.photos.get(parseId(call.require("photoId")));
            if (photo == null || !store.visible(photo, call.user)) {
                throw new ApiException(224, "This photo is not available");
            }
            return Store.map("skipShieldingInterval", 0);
        });
        server.on("n/photo/set", call -> {
            Photo photo = ownPhoto(store, call);
            switch (call.require("op")) {
                case "setpub":
                    photo.isPublic = true;
                    break;
                case "setpri":
                    photo.isPublic = false;
                    break;
                default:
                    throw new ApiException(ApiServer.BAD_REQUEST, "Unknown op");
            }
            return new LinkedHashMap<>();
        });
        server.on("photo/delete", call -> {
            store.photos.remove(ownPhoto(store, call).id);
            return new LinkedHashMap<>();
        });

        // cancel "0" likes, "1" takes the like back.
        server.on("photo/like", call -> {
            User user = call.requireUser();
            Photo photo = visiblePhoto(store, call, "photo_id");
            if ("1".equals(call.get("cancel"))) {
                photo.likers.remove(user.id);
            } else if (photo.likers.add(user.id)) {
                user.dislikedPhotos.remove(photo.id);
                store.notice(photo.userId, Store.NOTICE_LIKE, user, photo.id, null);
                store.activities.add(new Store.Activity(Store.NEWS_LIKE, user.id, photo.id));
            }
            return new LinkedHashMap<>();
        });
        server.on("n/photo/likeshow2", call -> {
            List<Object> users = new ArrayList<>();
            for (Long id : visiblePhoto(store, call, "photo_id").likers) {
                users.add(0, store.userJson(store.users.get(id), call));
            }
            return Store.page(users, call, "users", 20);
        });

        server.on("photo/comment/list", call -> {
            List<Object> comments = new ArrayList<>();
            for (Comment comment : visiblePhoto(store, call, "photo_id").comments) {
                comments.add(store.commentJson(comment, call));
            }
            if (!"asc".equals(call.get("order"))) {
                Collections.reverse(comments);
            }
            return Store.page(comments, call, "comments", 20);
        });
        server.on("photo/comment/add", call -> {
            User user = call.requireUser();
            Photo photo = visiblePhoto(store, call, "photo_id");
            User author = store.users.get(photo.userId);
            String content = call.require("content").trim();
            if (content.isEmpty()) {
                throw new ApiException(ApiServer.BAD_REQUEST, "The comment is empty");
            }
            if (author.id != user.id && author.option("comment_deny") && !author.following.contains(user.id)) {
                throw new ApiException(ApiServer.NOT_ALLOWED, "Only users the author follows may comment");
            }
            Comment comment = new Comment(store.newId(), photo.id, user.id, content);
            comment.replyTo = call.get("reply_to");
            comment.replyToCommentId = call.get("replyToCommentId");
            photo.comments.add(comment);
            store.notice(photo.userId, Store.NOTICE_COMMENT, user, photo.id, comment);
            if (comment.replyTo != null && store.users.containsKey(parseId(comment.replyTo))) {
                store.notice(parseId(comment.replyTo), Store.NOTICE_REPLY, user, photo.id, comment);
            }
            Map<String, Object> added = new LinkedHashMap<>();
            added.put("comment_id", String.valueOf(comment.id));
            added.put("content", comment.content);
            return added;
        });
        // The comment's author or the photo's author may delete it.
        server.on("n/comment/delete", call -> {
            User user = call.requireUser();
            Photo photo = store.photo(call.require("photo_id"));
            for (Iterator<Comment> comments = photo.comments.iterator(); comments.hasNext(); ) {
                Comment comment = comments.next();
                if (String.valueOf(comment.id).equals(call.get("comment_id"))) {
                    if (comment.userId != user.id && photo.userId != user.id) {
                        throw new ApiException(ApiServer.NOT_ALLOWED, "Not your comment");
                    }
                    comments.remove();
                    return new LinkedHashMap<>();
                }
            }
            throw new ApiException(ApiServer.NOT_FOUND, "No such comment");
        });

        // Tags are the #words of captions.
        server.on("n/feed/tag", call -> {
            String tag = call.require("tag");
            return tagFeed(store, call, photo -> photo.tags().contains(tag));
        });
        server.on("n/magicFace/photo", call -> {
            String magicFace = call.require("magicFace");
            return tagFeed(store, call, photo -> magicFace.equals(photo.magicFaceId));
        });
        server.on("n/music/photo", call -> {
            String music = call.require("music");
            return tagFeed(store, call, photo -> music.equals(photo.musicId));
        });
        server.on("n/tag/info", call -> {
            String name = call.require("tag");
            Store.Tag tag = store.tags.get(name);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("name", name);
            info.put("description", tag == null ? "" : tag.description);
            info.put("cover", tag == null ? "" : store.url(call, tag.coverKey));
            return Store.map("tag", info);
        });
        server.on("n/tag/search/v2", call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("tags", tags(store, call, call.require("keyword").toLowerCase()));
            result.put("ussid", call.get("ussid"));
            return result;
        });
        // The most used tags, each with its photo count and its three newest photos.
        server.on("n/tag/recommend/v3", call -> {
            List<Object> recommended = new ArrayList<>();
            for (Object tag : tags(store, call, "")) {
                String name = (String) ((Map<?, ?>) tag).get("name");
                List<Object> photos = new ArrayList<>();
                int count = 0;
                for (Photo photo : store.photos.values()) {
                    if (store.visible(photo, call.user) && photo.tags().contains(name) && count++ < 3) {
                        photos.add(0, store.photoJson(photo, call));
                    }
                }
                Map<String, Object> describe = Store.map("name", name);
                describe.put("rich", store.tags.containsKey(name));
                Map<String, Object> item = Store.map("tag", describe);
                item.put("photoCount", count);
                item.put("photos", photos);
                recommended.add(item);
            }
            return Store.map("tags", recommended);
        });
        server.on("n/tag/edit/desc", call -> {
            editableTag(store, call).description = call.require("desc");
            return new LinkedHashMap<>();
        });
        server.on("n/tag/edit/cover", call -> {
            Store.Upload cover = call.files.get("cover");
            if (cover == null) {
                throw new ApiException(ApiServer.BAD_REQUEST, "Missing cover");
            }
            editableTag(store, call).coverKey = store.putFile(cover);
            return new LinkedHashMap<>();
        });

        server.on("n/music/url/v2", call -> store.musicJson(music(store, call.require("music")), call));
        // Music is grouped by type; type and channel both name it.
        ApiServer.Endpoint musicList = call -> musics(store, call, music -> inChannel(music, call.integer("type", 0)));
        server.on("n/music/channel/music", musicList);
        server.on("n/live/channel/music", musicList);
        server.on("n/music/search/v3", call -> {
            String keyword = call.require("keyword").toLowerCase();
            return musics(store, call, music -> music.name.toLowerCase().contains(keyword)
                    || music.artist != null && music.artist.toLowerCase().contains(keyword));
        });
        // A name is free unless the user already has music of the type under it.
        server.on("n/music/name/check", call -> {
            User user = call.requireUser();
            String name = call.require("name").trim();
            for (Store.Music music : store.musics.values()) {
                if (music.userId == user.id && music.type == call.integer("type", 0) && name.equals(music.name)) {
                    throw new ApiException(ApiServer.BAD_REQUEST, "The name is taken");
                }
            }
            return new LinkedHashMap<>();
        });
        server.on("n/music/personal/list", call -> musics(store, call, music -> String.valueOf(music.userId).equals(call.get("user_id"))));
        server.on("n/music/author/info", call -> {
            Store.Music music = music(store, call.require("musicId"));
            User user = store.users.get(music.userId);
            Map<String, Object> author = new LinkedHashMap<>();
            author.put("id", user.id);
            author.put("name", user.name);
            author.put("image", store.url(call, user.headKey));
            author.put("description", user.text);
            author.put("user", store.userJson(user, call));
            return Store.map("authors", Store.list(author));
        });
        // The channel of the music type asked for, once there is music of it.
        ApiServer.Endpoint channels = call -> {
            int type = call.integer("type", 0);
            List<Object> found = new ArrayList<>();
            if (store.musics.values().stream().anyMatch(music -> inChannel(music, type))) {
                Map<String, Object> channel = new LinkedHashMap<>();
                channel.put("id", type);
                channel.put("name", "Music " + type);
                channel.put("type", String.valueOf(type));
                found.add(channel);
            }
            return Store.map("channels", found);
        };
        server.on("n/music/channel", channels);
        server.on("n/music/channel/top", channels);
        server.on("n/live/channel", channels);

        // Places near the device, whose fix every request carries as lat and lon once it has one.
        server.on("n/location/nearby2", call -> places(store, call, (place, distance) -> distance != null && distance <= NEARBY_KM));
        // Places whose title, address or city holds the keyword, the nearest first.
        ApiServer.Endpoint search = call -> {
            String keyword = call.require("keyword").toLowerCase();
            return places(store, call, (place, distance) -> (place.title + "\n" + place.address + "\n" + place.city).toLowerCase().contains(keyword));
        };
        server.on("n/location/search2", search);
        server.on("n/location/suggestion2", search);

        server.on("n/upload/cover", call -> Store.map("coverKey", store.putFile(file(call, "cover"))));
        server.on("n/upload/photo", call -> {
            String key = store.putFile(file(call, "photo"));
            return publish(store, call, Store.TYPE_IMAGE, key, key);
        });
        server.on("n/upload/atlas", call -> {
            List<String> pictures = new ArrayList<>();
            do {
                pictures.add(store.putFile(file(call, "picture" + pictures.size())));
            } while (call.files.containsKey("picture" + pictures.size()));
            Map<String, Object> result = publish(store, call, Store.TYPE_IMAGE, pictures.get(0),
                    call.get("coverKey") != null ? call.get("coverKey") : pictures.get(0));
            Photo photo = store.photos.get(parseId((String) result.get("photo_id")));
            photo.atlasType = call.integer("mixedType", 1);
            photo.pictureKeys = pictures;
            return result;
        });
        server.on("n/upload/video", call -> {
            Store.Upload video = call.files.containsKey("h265video") ? call.files.get("h265video") : file(call, "file");
            return publish(store, call, Store.TYPE_VIDEO, store.putFile(video), call.get("coverKey"));
        });
        server.on("n/upload/key", call -> {
            call.requireUser();
            String fileKey = "s" + store.newId();
            Store.Segmented upload = new Store.Segmented(call.integer("fileLength", -1), Long.parseLong(call.require("crc")), PART_SIZE);
            if (upload.fileLength <= 0) {
                throw new ApiException(ApiServer.BAD_REQUEST, "Bad file length");
            }
            store.segmented.put(fileKey, upload);
            return segmentJson(fileKey, upload);
        });
        server.on("n/upload/segment", call -> {
            String fileKey = call.require("fileKey");
            Store.Segmented upload = segmented(store, fileKey);
            int index = call.integer("partIndex", -1);
            byte[] part = file(call, "partFile").bytes;
            if (index < 0 || (long) index * upload.partSize + part.length > upload.fileLength) {
                throw new ApiException(ApiServer.BAD_REQUEST, "Part out of range");
            }
            upload.parts.put(index, part);
            return segmentJson(fileKey, upload);
        });
        // The parts, in order, must make up the announced length and CRC32.
        server.on("n/upload/segment/publish", call -> {
            String fileKey = call.require("fileKey");
            Store.Segmented upload = segmented(store, fileKey);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (int index = 0; upload.parts.containsKey(index); index++) {
                whole.write(upload.parts.get(index), 0, upload.parts.get(index).length);
            }
            CRC32 crc = new CRC32();
            crc.update(whole.toByteArray());
            if (whole.size() != upload.fileLength || upload.crc != -1 && upload.crc != crc.getValue()) {
                throw new ApiException(ApiServer.BAD_REQUEST, "The parts do not make up the file");
            }
            store.segmented.remove(fileKey);
            String key = store.putFile(new Store.Upload("video/mp4", whole.toByteArray()));
            return publish(store, call, Store.TYPE_VIDEO, key, call.get("coverKey"));
        });
        server.on("n/upload/music", call -> {
            Store.Music music = uploadMusic(store, call, "file", call.get("musicName"), call.integer("musicType", 6));
            music.artist = call.get("artistName");
            return Store.map("music", store.musicJson(music, call));
        });
        server.on("n/upload/ugsMusic", call -> {
            Store.Music music = uploadMusic(store, call, "music", call.get("name"), 10);
            music.duration = call.integer("duration", 0);
            return Store.map("musicId", music.id);
        });
        server.on("n/upload/common", call -> {
            // A web page's upload, kept under the upload token the page was given.
            store.files.put(call.require("token"), file(call, "file"));
            return new LinkedHashMap<>();
        });

        server.on("o/share/shorten", call -> {
            String code = Long.toString(store.newId(), 36);
            store.shortLinks.put(code, call.require("link"));
            Map<String, Object> shortUrl = new LinkedHashMap<>();
            shortUrl.put("result", 1);
            shortUrl.put("shortlink", call.base + "/s/" + code);
            return shortUrl;
        });
    }

    static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The photos the user may see that pass the filter, in order, one page under feeds. */
    private static Map<String, Object> feed(Store store, Call call, Predicate<Photo> filter, Comparator<Photo> order) {
        List<Photo> photos = new ArrayList<>();
        for (Photo photo : store.photos.values()) {
            if (store.visible(photo, call.user) && filter.test(photo)) {
                photos.add(photo);
            }
        }
        photos.sort(order);
        List<Object> json = new ArrayList<>();
        for (Photo photo : photos) {
            json.add(store.photoJson(photo, call));
        }
        Map<String, Object> page = Store.page(json, call, "feeds", 20);
        page.put("llsid", String.valueOf(store.newId()));
        if (call.user != null) {
            page.put("contactsUploaded", call.user.option("contacts_uploaded"));
            page.put("avatarUploaded", call.user.headKey != null);
            page.put("phoneBinded", call.user.mobile != null);
        }
        return page;
    }

    private static Map<String, Object> tagFeed(Store store, Call call, Predicate<Photo> filter) {
        Map<String, Object> page = feed(store, call, filter, (a, b) -> Long.compare(b.created, a.created));
        int count = 0;
        for (Photo photo : store.photos.values()) {
            if (store.visible(photo, call.user) && filter.test(photo)) {
                count++;
            }
        }
        page.put("photoCount", count);
        return page;
    }

    /** One page of the places that pass the filter, given their distance from the device or null, the nearest first. */
    private static Map<String, Object> places(Store store, Call call, BiPredicate<Store.Place, Double> filter) {
        Double latitude = null;
        Double longitude = null;
        try {
            latitude = Double.valueOf(call.get("lat"));
            longitude = Double.valueOf(call.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            // the device has no fix
        }
        Map<Store.Place, Double> distances = new LinkedHashMap<>();
        for (Store.Place place : store.places.values()) {
            Double distance = longitude == null ? null : place.distanceTo(latitude, longitude);
            if (filter.test(place, distance)) {
                distances.put(place, distance == null ? 0 : distance);
            }
        }
        List<Store.Place> found = new ArrayList<>(distances.keySet());
        found.sort(Comparator.comparingDouble(distances::get));
        List<Object> json = new ArrayList<>();
        for (Store.Place place : found) {
            json.add(store.placeJson(place));
        }
        return Store.page(json, call, "pois", 20);
    }

    /** Tags of visible photos that contain the keyword, the most used first. */
    private static List<Object> tags(Store store, Call call, String keyword) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Photo photo : store.photos.values()) {
            if (store.visible(photo, call.user)) {
                for (String name : photo.tags()) {
                    if (name.toLowerCase().contains(keyword)) {
                        counts.merge(name, 1, Integer::sum);
                    }
                }
            }
        }
        List<String> names = new ArrayList<>(counts.keySet());
        names.sort((a, b) -> counts.get(b) - counts.get(a));
        List<Object> tags = new ArrayList<>();
        for (String name : names.subList(0, Math.min(names.size(), call.integer("count", 20)))) {
            tags.add(Store.map("name", name));
        }
        return tags;
    }

    /** A tag may be edited by whoever posted a photo under it. */
    private static Store.Tag editableTag(Store store, Call call) throws ApiException {
        User user = call.requireUser();
        String name = call.require("tag");
        for (Photo photo : store.photos.values()) {
            if (photo.userId == user.id && photo.tags().contains(name)) {
                return store.tags.computeIfAbsent(name, key -> new Store.Tag());
            }
        }
        throw new ApiException(ApiServer.NOT_ALLOWED, "Only those who posted under the tag may edit it");
    }

    private static Map<String, Object> musics(Store store, Call call, Predicate<Store.Music> filter) {
        List<Object> list = new ArrayList<>();
        for (Store.Music music : store.musics.values()) {
            if (filter.test(music)) {
                list.add(0, store.musicJson(music, call));
            }
        }
        return Store.page(list, call, "music", 20);
    }

    /** Music of the type, and in background music (1) the songs users uploaded for everyone (10). */
    private static boolean inChannel(Store.Music music, int type) {
        return music.type == type || type == 1 && music.type == 10;
    }

    private static Store.Music music(Store store, String id) throws ApiException {
        Store.Music music = store.musics.get(id);
        if (music == null) {
            throw new ApiException(ApiServer.NOT_FOUND, "No such music");
        }
        return music;
    }

    private static Store.Music uploadMusic(Store store, Call call, String part, String name, int type) throws ApiException {
        User user = call.requireUser();
        if (name == null || name.trim().isEmpty()) {
            throw new ApiException(ApiServer.BAD_REQUEST, "The music has no name");
        }
        Store.Music music = new Store.Music(String.valueOf(store.newId()), type, user.id);
        music.name = name.trim();
        music.fileKey = store.putFile(file(call, part));
        store.musics.put(music.id, music);
        return music;
    }

    private static Store.Upload file(Call call, String part) throws ApiException {
        Store.Upload upload = call.files.get(part);
        if (upload == null || upload.bytes.length == 0) {
            throw new ApiException(ApiServer.BAD_REQUEST, "Missing file " + part);
        }
        return upload;
    }

    private static Store.Segmented segmented(Store store, String fileKey) throws ApiException {
        Store.Segmented upload = store.segmented.get(fileKey);
        if (upload == null) {
            throw new ApiException(ApiServer.NOT_FOUND, "No such upload");
        }
        return upload;
    }

    private static Map<String, Object> segmentJson(String fileKey, Store.Segmented upload) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("fileKey", fileKey);
        json.put("partSize", upload.partSize);
        return json;
    }

    /**
     * Makes the uploaded file a photo of the session user, with the caption, visibility, cover,
     * music, magic face and place the upload form names.
     */
    private static Map<String, Object> publish(Store store, Call call, int type, String fileKey, String coverKey) throws ApiException {
        User user = call.requireUser();
        if (coverKey != null && !store.files.containsKey(coverKey)) {
            throw new ApiException(ApiServer.BAD_REQUEST, "No such cover");
        }
        Photo photo = new Photo(store.newId(), user.id);
        photo.type = type;
        photo.fileKey = fileKey;
        photo.coverKey = coverKey;
        photo.caption = call.get("caption") == null ? "" : call.get("caption");
        photo.isPublic = !"false".equals(call.get("visibility"));
        photo.story = "snapShow".equals(call.get("visibility"));
        photo.musicId = call.get("musicId");
        photo.magicFaceId = call.get("magicFaceId");
        photo.poi = call.get("poi");
        int[] size = store.imageSize(coverKey);
        photo.width = size[0];
        photo.height = size[1];
        store.photos.put(photo.id, photo);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("photo_id", String.valueOf(photo.id));
        result.put("user_id", String.valueOf(user.id));
        result.put("snapShowDeadline", photo.story ? photo.created + Store.STORY_MILLIS : 0);
        result.put("forwardResults", Store.list());
        return result;
    }

    private static Photo visiblePhoto(Store store, Call call, String param) throws ApiException {
        Photo photo = store.photo(call.require(param));
        if (!store.visible(photo, call.user)) {
            throw new ApiException(ApiServer.NOT_ALLOWED, "This photo is not available");
        }
        return photo;
    }

    /** The photo photo_id names, which must be the session user's. */
    private static Photo ownPhoto(Store store, Call call) throws ApiException {
        User user = call.requireUser();
        Photo photo = store.photo(call.require("photo_id"));
        if (photo.userId != user.id) {
            throw new ApiException(ApiServer.NOT_ALLOWED, "Not your photo");
        }
        return photo;
    }
}
