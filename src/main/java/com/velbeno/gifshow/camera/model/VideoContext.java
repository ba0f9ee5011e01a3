package com.velbeno.gifshow.camera.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.velbeno.gifshow.camera.device.SensorRecorder;
import com.velbeno.gifshow.media.util.MediaLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * What is known about how a video or photo set was made, from the camera through the editor to
 * the upload. Everything lives in one JSON object, which toString() gives and fromJson() reads
 * back; it travels in intents as "VIDEO_CONTEXT" and in file metadata.
 */
public class VideoContext {
    public final JSONObject mJson;

    public final SensorRecorder sensorRecorder = new SensorRecorder();

    /** Start of the running take in elapsed-realtime milliseconds, 0 while not recording. */
    private long recordStart;

    public VideoContext() {
        this(new JSONObject());
    }

    private VideoContext(JSONObject json) {
        mJson = json;
    }

    public static VideoContext fromJson(JSONObject json) {
        return new VideoContext(json);
    }

    /**
     * Fills in the device, the app version and, for camera takes, the cameras of the device.
     */
    public static void save(Context context, boolean fromCamera, VideoContext videoContext) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            videoContext.put("app_version", info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoContext.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        videoContext.put("os_version", Build.VERSION.RELEASE);
        if (fromCamera) {
            StringBuilder cameras = new StringBuilder();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                cameras.append(i == 0 ? "" : ",")
                        .append(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                        .append(':').append(cameraInfo.orientation);
            }
            videoContext.put("camera_info", cameras.toString());
        }
    }

    private VideoContext put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    private JSONArray toArray(Object[] values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array;
    }

    public VideoContext prepare() {
        return put("created", System.currentTimeMillis());
    }

    /* Recording */

    public void onRecordStart() {
        recordStart = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the running take to the recorded time and unregisters the motion sensors.
     */
    public void onRecordStop() {
        if (recordStart > 0) {
            put("record_time", mJson.optLong("record_time") + SystemClock.elapsedRealtime() - recordStart);
            recordStart = 0;
        }
        sensorRecorder.stop();
    }

    public void onRecordFinish() {
        try {
            put("sensor", sensorRecorder.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onSegmentRemoved() {
        put("Separate", Math.max(0, mJson.optInt("Separate", 0) - 1));
    }

    public VideoContext setSeparateCount(int count) {
        return put("Separate", count);
    }

    public VideoContext setMuxerType(String type) {
        return put("muxer_type", type);
    }

    public VideoContext setEncoderType(String type) {
        return put("encoder_type", type);
    }

    public String getEncodeType() {
        return mJson.optString("encoder_type");
    }

    public String getEncoderInfo() {
        return mJson.optString("encoder_type");
    }

    public String getRecorderInfo() {
        return mJson.optString("muxer_type");
    }

    public VideoContext setFilterInfo(JSONArray filters) {
        return put("filter_info", filters);
    }

    public VideoContext setFrontCamera(boolean front) {
        return put("front_camera", front);
    }

    public VideoContext setTorchOn(boolean torch) {
        return put("torch", torch);
    }

    public VideoContext setSpeed(String speed) {
        return put("speed", speed);
    }

    public VideoContext setInsertRate(float rate) {
        return put("insert_rate", (double) rate);
    }

    public VideoContext setFps(int fps) {
        return put("fps", fps);
    }

    public double getRealFps() {
        return mJson.optDouble("fps", 0);
    }

    public VideoContext setBitrate(int bitrate) {
        return put("bitrate", bitrate);
    }

    public String getCameraInfo() {
        return mJson.optString("camera_info");
    }

    public VideoContext setBeautifyType(String type) {
        return put("beautify_type", type);
    }

    public String getBeautyType() {
        return mJson.optString("beautify_type", null);
    }

    /** The speed segments of the take, in frames of frameDelay milliseconds. */
    public VideoContext setSpeedSegments(List<?> segments, int frameDelay) {
        put("frame_delay", frameDelay);
        return putJson("speed_segments", segments);
    }

    /** The recorded segments of the take, in frames of frameDelay milliseconds. */
    public VideoContext setSegments(List<?> segments, int frameDelay) {
        put("frame_delay", frameDelay);
        return putJson("segments", segments);
    }

    /** Puts value as Gson writes it. */
    private VideoContext putJson(String key, Object value) {
        try {
            return put(key, new JSONArray(new Gson().toJson(value)));
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
    }

    /* Sources */

    public VideoContext setSourcePaths(String... paths) {
        return put("source_paths", toArray(paths));
    }

    public VideoContext setSourceVideoPath(String path) {
        return put("source_video_path", path);
    }

    public String getSourceVideoPath() {
        return mJson.optString("source_video_path", null);
    }

    public VideoContext setImageCount(int count) {
        return put("image_count", count);
    }

    public VideoContext setPhotoCount(int count) {
        return put("photo_count", count);
    }

    public int getPhotoCount() {
        return mJson.optInt("photo_count");
    }

    public VideoContext setSizes(int type, Size[] sizes) {
        JSONArray array = new JSONArray();
        try {
            for (Size size : sizes) {
                array.put(new JSONObject().put("width", size.width).put("height", size.height));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put("size_type", type);
        return put("sizes", array);
    }

    public VideoContext setLandscape(boolean landscape) {
        return put("landscape", landscape);
    }

    public VideoContext setWidth(int width) {
        return put("width", width);
    }

    public VideoContext setHeight(int height) {
        return put("height", height);
    }

    public VideoContext setDuration(long duration) {
        return put("duration", duration);
    }

    public VideoContext setFileLength(long length) {
        return put("file_length", length);
    }

    public boolean needsLocation() {
        return !mJson.has("location");
    }

    /** Keeps the position only when the media carries one. */
    public VideoContext setLocation(MediaLocation location) {
        if (location != null && location.hasLocation) {
            try {
                put("location", new JSONObject().put("latitude", location.latitude).put("longitude", location.longitude));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public VideoContext setLocationId(long id) {
        return put("location_id", id);
    }

    /* Who and where */

    public VideoContext setUserId(String userId) {
        return put("user_id", userId);
    }

    public VideoContext setPhotoId(String photoId) {
        return put("photo_id", photoId);
    }

    public VideoContext setFromPage(String page) {
        return put("from_page", page);
    }

    public VideoContext setTitle(String title) {
        return put("title", title);
    }

    public VideoContext setComment(String comment) {
        return put("comment", comment);
    }

    public VideoContext setEncodeConfigId(long id) {
        return put("encode_config_id", id);
    }

    /* Effects */

    public VideoContext setMagicEmojis(JSONArray emojis) {
        return put("magic_emojis", emojis);
    }

    public JSONArray getMagicFaces() {
        return mJson.optJSONArray("magic_emojis");
    }

    /** The first magic emoji of the video, or null when it has none. */
    public MagicEmojiInfo getMagicEmoji() {
        JSONArray emojis = getMagicFaces();
        JSONObject first = emojis != null ? emojis.optJSONObject(0) : null;
        return first != null ? new MagicEmojiInfo(first.optString("name", null)) : null;
    }

    public static final class MagicEmojiInfo {
        public final String emojiName;

        MagicEmojiInfo(String emojiName) {
            this.emojiName = emojiName;
        }
    }

    public VideoContext setFilterName(String name) {
        return put("filter_name", name);
    }

    public String getFilterName() {
        return mJson.optString("filter_name", null);
    }

    public String getEffectName() {
        return getFilterName();
    }

    public VideoContext setFilterValue(float value) {
        return put("filter_value", (double) value);
    }

    public double getEffectValue() {
        return mJson.optDouble("filter_value", 0);
    }

    public VideoContext setBeautyValue(float value) {
        return put("beauty_value", (double) value);
    }

    public float getBeautyLevel() {
        return (float) mJson.optDouble("beauty_value", 0);
    }

    public VideoContext setEffects(JSONArray effects) {
        return put("effects", effects);
    }

    public JSONArray getEffects() {
        return mJson.optJSONArray("effects");
    }

    public JSONArray getMagicFingers() {
        return mJson.optJSONArray("magic_fingers");
    }

    /** Takes the magic finger actions as the JSON array text the magic finger page builds. */
    public VideoContext setMagicFinger(String magicFingers) {
        return putArrayText("magic_fingers", magicFingers);
    }

    /** Takes the edit actions as JSON array text, as the editor state exports them. */
    public VideoContext setEditInfo(String editInfo) {
        return putArrayText("edit_info", editInfo);
    }

    private VideoContext putArrayText(String key, String json) {
        try {
            return put(key, new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
    }

    public VideoContext setEditorVersion(String version) {
        return put("editor_version", version);
    }

    public String getEditorVersion() {
        return mJson.optString("editor_version");
    }

    public boolean isBeatEnabled() {
        return mJson.optBoolean("beat_enabled");
    }

    public VideoContext setTextBubbleContent(String content) {
        return put("text_bubble_content", content);
    }

    public VideoContext setTextBubbleDetails(String details) {
        return put("text_bubble_details", details);
    }

    /* Music */

    public VideoContext setMusic(JSONObject music) {
        return put("music", music);
    }

    public JSONObject getMusic() {
        return mJson.optJSONObject("music");
    }

    public VideoContext setMusicName(String name) {
        return put("music_name", name);
    }

    public String getMusicName() {
        return mJson.optString("music_name", null);
    }

    public VideoContext setMusicMeta(JSONObject meta) {
        return put("music_meta", meta);
    }

    public VideoContext setMusicForegroundEnabled(boolean enabled) {
        return put("music_foreground", enabled);
    }

    public VideoContext setRecordMusicMeta(JSONObject meta) {
        return put("record_music_meta", meta);
    }

    public VideoContext setRecordMusicEnabled(boolean enabled) {
        return put("record_music", enabled);
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    /**
     * Writes the context into Gson output as the JSON object itself.
     */
    public static class GsonAdapter implements JsonSerializer<VideoContext>, JsonDeserializer<VideoContext> {
        @Override
        public JsonElement serialize(VideoContext src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonParser().parse(src.toString());
        }

        @Override
        public VideoContext deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                return fromJson(new JSONObject(json.toString()));
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * Writes the context into Gson output as one JSON string.
     */
    public static class TypeAdapter extends com.google.gson.TypeAdapter<VideoContext> {
        @Override
        public void write(JsonWriter out, VideoContext value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public VideoContext read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return VideoContext.fromJson(new JSONObject(in.nextString()));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
