// Stand-in for the editor SDK's helpers (com.kwai.video.editorsdk2), whose native engine cannot be
// had. It builds and measures the project model in Java: tracks are probed with
// MediaMetadataRetriever (pictures with BitmapFactory), ranges are Point2D (x the start, y the
// length, in seconds), and the filters, touch effects and face beauty are kept in the model with
// nothing to render them.
package com.kwai.video.editorsdk2;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Pair;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class EditorSdk2Utils {
    private static String resourcePath;

    private EditorSdk2Utils() {
    }

    /** Where the engine's filter resources are; the players refuse to start before it is set. */
    public static void setResourcePath(String path) {
        resourcePath = path;
    }

    public static String getResourcePath() {
        return resourcePath;
    }

    /** Face beauty needs the native beautifier, which is not here. */
    public static boolean isFaceBeautyEnabled() {
        return false;
    }

    /**
     * A project of one track per file, each probed for its duration, size and rotation; a file
     * that is not there fails.
     */
    public static EditorProtoTypes.ProjectData createProject(String[] paths) throws IOException {
        EditorProtoTypes.ProjectData project = new EditorProtoTypes.ProjectData();
        project.tracks = new EditorProtoTypes.VideoSegment[paths.length];
        for (int i = 0; i < paths.length; i++) {
            project.tracks[i] = createTrack(paths[i]);
        }
        return project;
    }

    public static EditorProtoTypes.ProjectData loadProject(String path) throws IOException, EditorSdk2InternalErrorException {
        return createProject(new String[]{path});
    }

    /**
     * A project of the one file; a picture in it lasts as long as one frame at pictureRate.
     */
    public static EditorProtoTypes.ProjectData loadProject(String path, EditorProtoTypes.TimeSpan pictureRate) throws IOException {
        EditorProtoTypes.ProjectData project = new EditorProtoTypes.ProjectData();
        project.tracks = new EditorProtoTypes.VideoSegment[]{createTrack(path, pictureRate)};
        return project;
    }

    /**
     * A track of the file; a picture, which has no duration of its own, lasts as long as one frame
     * at pictureRate (frames per second, numerator over denominator).
     */
    public static EditorProtoTypes.VideoSegment createTrack(String path, EditorProtoTypes.TimeSpan pictureRate) throws IOException {
        EditorProtoTypes.VideoSegment track = createTrack(path);
        if (track.duration <= 0 && pictureRate != null && pictureRate.numerator > 0) {
            track.duration = pictureRate.denominator / (double) pictureRate.numerator;
        }
        return track;
    }

    static EditorProtoTypes.VideoSegment createTrack(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("No such media file: " + path);
        }
        EditorProtoTypes.VideoSegment track = new EditorProtoTypes.VideoSegment();
        track.path = path;
        track.speed = 1;
        track.scale = 1;
        track.size = new EditorProtoTypes.Point2D();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            track.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
            track.size.x = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            track.size.y = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            track.rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            // Not a video the platform can read, such as a picture: it has no duration.
        } finally {
            release(retriever);
        }
        if (track.size.x <= 0 || track.size.y <= 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            track.size.x = Math.max(0, bounds.outWidth);
            track.size.y = Math.max(0, bounds.outHeight);
        }
        return track;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long lastId;

    /** A new id, unique within this run, for a sub asset or a new version of one. */
    public static synchronized long nextId() {
        long id = System.currentTimeMillis() * 1000;
        lastId = Math.max(lastId + 1, id);
        return lastId;
    }

    /**
     * A picture shown over the video (a text or a sticker), shown from the start, with a new id;
     * a file that is not there fails.
     */
    public static EditorProtoTypes.MediaAsset createSubAsset(String path) throws IOException, EditorSdk2InternalErrorException {
        EditorProtoTypes.MediaAsset asset = new EditorProtoTypes.MediaAsset();
        asset.id = nextId();
        asset.visible = true;
        updateSubAsset(asset, path);
        return asset;
    }

    /** Points the sub asset at another picture. */
    public static void updateSubAsset(EditorProtoTypes.MediaAsset asset, String path) throws IOException, EditorSdk2InternalErrorException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("No such picture: " + path);
        }
        asset.path = path;
        asset.size = new File(path).length();
    }

    /** A music track: the file, its volume in startY and whether it loops in locked. */
    public static EditorProtoTypes.TextClip createClip(String path, float volume, boolean loop) {
        EditorProtoTypes.TextClip clip = new EditorProtoTypes.TextClip();
        clip.label = path;
        clip.startY = volume;
        clip.locked = loop;
        return clip;
    }

    public static EditorProtoTypes.Point2D createTimeRange(double start, double duration) {
        EditorProtoTypes.Point2D range = new EditorProtoTypes.Point2D();
        range.x = start;
        range.y = duration;
        return range;
    }

    public static EditorProtoTypes.Point2D createRange(double start, double duration) {
        return createTimeRange(start, duration);
    }

    public static EditorProtoTypes.TimeSpan createRational(long numerator, long denominator) {
        EditorProtoTypes.TimeSpan rational = new EditorProtoTypes.TimeSpan();
        rational.numerator = numerator;
        rational.denominator = denominator;
        return rational;
    }

    /** A visual effect over the range. */
    public static EditorProtoTypes.Attachment createAttachment(EditorProtoTypes.Point2D range) {
        EditorProtoTypes.Attachment attachment = new EditorProtoTypes.Attachment();
        attachment.anchor = range;
        return attachment;
    }

    /** A magic finger effect of the type over the range. */
    public static EditorProtoTypes.Keyframe2 createTouchEffect(int type, EditorProtoTypes.Point2D range) {
        EditorProtoTypes.Keyframe2 effect = new EditorProtoTypes.Keyframe2();
        effect.type = type;
        effect.origin = range;
        return effect;
    }

    /** Face beauty levels, 0 to 100: soften in start, brightness in length. */
    public static EditorProtoTypes.TimeRange createBeautyFilter(int soften, int brightness) {
        EditorProtoTypes.TimeRange filter = new EditorProtoTypes.TimeRange();
        filter.start = soften;
        filter.length = brightness;
        return filter;
    }

    /** A colour filter: its type, intensity (0 to 100) and resource names. */
    public static EditorProtoTypes.TagList createColorFilter(int type, float intensity, String[] resources) {
        EditorProtoTypes.TagList filter = new EditorProtoTypes.TagList();
        filter.kind = type;
        filter.weight = intensity;
        filter.tags = resources == null ? new String[0] : resources;
        return filter;
    }

    /** No colour change. */
    public static EditorProtoTypes.FloatBounds defaultColorParams() {
        return new EditorProtoTypes.FloatBounds();
    }

    /** The delay of a time effect, in milliseconds. */
    public static long defaultDelay() {
        return 0;
    }

    public static EditorProtoTypes.ClipRecord createDefaultExportOptions() {
        EditorProtoTypes.ClipRecord record = new EditorProtoTypes.ClipRecord();
        record.x264Preset = "veryfast";
        return record;
    }

    public static EditorProtoTypes.ClipRecord createDefaultClipRecord() {
        return createDefaultExportOptions();
    }

    static boolean isRotated(EditorProtoTypes.VideoSegment track) {
        return ((int) track.rotation) % 180 != 0;
    }

    /** The shown width of the first track, rotation applied; 0 without tracks. */
    public static int getProjectWidth(EditorProtoTypes.ProjectData project) {
        if (project == null || project.tracks == null || project.tracks.length == 0 || project.tracks[0].size == null) {
            return 0;
        }
        EditorProtoTypes.VideoSegment track = project.tracks[0];
        return (int) (isRotated(track) ? track.size.y : track.size.x);
    }

    public static int getProjectHeight(EditorProtoTypes.ProjectData project) {
        if (project == null || project.tracks == null || project.tracks.length == 0 || project.tracks[0].size == null) {
            return 0;
        }
        EditorProtoTypes.VideoSegment track = project.tracks[0];
        return (int) (isRotated(track) ? track.size.x : track.size.y);
    }

    /** The length of a track as played: its clipped range, or all of it, over its speed. */
    static double getTrackDuration(EditorProtoTypes.VideoSegment track) {
        double duration = track.weight != null && track.weight.y > 0 ? track.weight.y : track.duration;
        return track.speed > 0 ? duration / track.speed : duration;
    }

    /** The length of the timeline in seconds, the deleted ranges included. */
    public static double getProjectDuration(EditorProtoTypes.ProjectData project) {
        double duration = 0;
        if (project != null && project.tracks != null) {
            for (EditorProtoTypes.VideoSegment track : project.tracks) {
                if (track != null) {
                    duration += getTrackDuration(track);
                }
            }
        }
        return duration;
    }

    /** The length of the exported video in seconds: the timeline less its deleted ranges. */
    public static double getComputedDuration(EditorProtoTypes.ProjectData project) {
        double duration = getProjectDuration(project);
        if (project == null || project.effects == null || project.effects.length == 0) {
            return duration;
        }
        List<EditorProtoTypes.Point2D> ranges = new ArrayList<>(Arrays.asList(project.effects));
        ranges.removeAll(java.util.Collections.singleton(null));
        java.util.Collections.sort(ranges, new Comparator<EditorProtoTypes.Point2D>() {
            @Override
            public int compare(EditorProtoTypes.Point2D first, EditorProtoTypes.Point2D second) {
                return Double.compare(first.x, second.x);
            }
        });
        double deleted = 0;
        double coveredUntil = 0;
        for (EditorProtoTypes.Point2D range : ranges) {
            double start = Math.max(Math.max(range.x, coveredUntil), 0);
            double end = Math.min(range.x + range.y, duration);
            if (end > start) {
                deleted += end - start;
                coveredUntil = end;
            }
        }
        return Math.max(0, duration - deleted);
    }

    /**
     * The project's size fitted into the encode size (turned to the project's orientation),
     * keeping its aspect and rounded down to even sides; a smaller project keeps its own size.
     */
    public static Pair<Integer, Integer> getExportSize(EditorProtoTypes.ProjectData project, int maxWidth, int maxHeight) {
        int width = getProjectWidth(project);
        int height = getProjectHeight(project);
        if (width <= 0 || height <= 0) {
            return new Pair<>(maxWidth, maxHeight);
        }
        int boxWidth = width > height ? Math.max(maxWidth, maxHeight) : Math.min(maxWidth, maxHeight);
        int boxHeight = width > height ? Math.min(maxWidth, maxHeight) : Math.max(maxWidth, maxHeight);
        double scale = Math.min(1.0, Math.min(boxWidth / (double) width, boxHeight / (double) height));
        return new Pair<>(((int) Math.round(width * scale)) & ~1, ((int) Math.round(height * scale)) & ~1);
    }

    /** True when the project is larger than the encode size allows. */
    public static boolean needTranscode(EditorProtoTypes.ProjectData project, int maxWidth, int maxHeight) {
        int width = getProjectWidth(project);
        int height = getProjectHeight(project);
        return Math.max(width, height) > Math.max(maxWidth, maxHeight)
                || Math.min(width, height) > Math.min(maxWidth, maxHeight);
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException e) {
            // Nothing is left to free.
        }
    }
}
