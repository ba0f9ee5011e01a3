package com.velbeno.gifshow.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Attachment;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.MediaAsset;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.NamedTransform;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Point2D;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ProjectData;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.TimeStamp;
import com.velbeno.gifshow.activity.preview.TextBubbleDetail;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.music.Lyrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers of the advanced editor: the editor SDK's start, its asset files, and the arrays of the
 * project (sub assets, visual effects, deleted ranges), which are replaced, never changed in place.
 */
public final class AdvEditUtil {

    public enum EditorVersion {
        V3_FULLSCREEN("v3_fullscreen");

        public final String versionName;

        EditorVersion(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Tells whether two values of the project stand for the same element.
     */
    public abstract static class ValueComparator<T> {
        public abstract boolean isEqual(T first, T second);
    }

    /**
     * A text or sticker of the edited video with what the upload reports of it.
     */
    public static final class TextItem {
        @SerializedName("elementId")
        public final long elementId;
        @SerializedName("detail")
        public final TextBubbleDetail detail;

        public TextItem(long elementId, TextBubbleDetail detail) {
            this.elementId = elementId;
            this.detail = detail;
        }
    }

    private AdvEditUtil() {
    }

    /**
     * Points the editor SDK at its resource folder, made on first use; safe to call again.
     */
    public static synchronized void initialize() {
        if (EditorSdk2Utils.getResourcePath() == null) {
            File dir = new File(MediaHostRegistry.host.getContext().getFilesDir(), "editor_sdk");
            dir.mkdirs();
            EditorSdk2Utils.setResourcePath(dir.getAbsolutePath());
        }
    }

    /**
     * A transparent picture that a text or a sticker without its own file is drawn over; written
     * on first use.
     */
    public static synchronized String getBlankAssetPath() {
        File file = new File(MediaHostRegistry.host.getContext().getFilesDir(), "adv_blank.png");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                file.delete();
            } finally {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The picture of a sticker whose own file is not there yet.
     */
    public static String getDefaultPath() {
        return getBlankAssetPath();
    }

    public static <T> T[] append(T[] array, T item) {
        T[] grown = Arrays.copyOf(array, array.length + 1);
        grown[array.length] = item;
        return grown;
    }

    public static MediaAsset[] appendSubtitle(MediaAsset[] subtitles, MediaAsset subtitle) {
        return append(subtitles, subtitle);
    }

    public static Attachment[] appendSticker(Attachment[] stickers, Attachment sticker) {
        return append(stickers, sticker);
    }

    public static Point2D[] addRange(Point2D[] ranges, Point2D range) {
        return append(ranges, range);
    }

    /** How long the last lyric line stays, having no next line to end it. */
    private static final double LAST_LYRIC_SECONDS = 3.0;

    /**
     * A lyric line as a picture over the video, drawn with the paint, centred one and a half lines
     * above the bottom of a frame projectHeight high. It shows from its start until the next line
     * starts; musicStart is the second of the music where the video begins. A picture that cannot
     * be written leaves the blank one, so the line shows nothing.
     */
    public static MediaAsset createLyricSubtitle(Lyrics.Line line, Lyrics.Line nextLine, int projectHeight,
            double musicStart, TextPaint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int lineHeight = Math.max(1, metrics.bottom - metrics.top);
        int width = Math.max(1, (int) Math.ceil(paint.measureText(line.mText)) + lineHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, lineHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(line.mText, lineHeight / 2f, -metrics.top, paint);
        File file = new File(MediaHostRegistry.host.getContext().getFilesDir(),
                "lyrics/" + EditorSdk2Utils.nextId() + ".png");
        file.getParentFile().mkdirs();
        MediaAsset asset;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            asset = EditorSdk2Utils.createSubAsset(file.getAbsolutePath());
        } catch (IOException | EditorSdk2InternalErrorException e) {
            e.printStackTrace();
            asset = new MediaAsset();
            asset.id = EditorSdk2Utils.nextId();
            asset.visible = true;
            asset.path = getBlankAssetPath();
        } finally {
            bitmap.recycle();
        }
        double start = line.mStart / 1000.0 - musicStart;
        double end = nextLine != null ? nextLine.mStart / 1000.0 - musicStart : start + LAST_LYRIC_SECONDS;
        asset.source = EditorSdk2Utils.createTimeRange(start, Math.max(0, end - start));
        asset.transform = new NamedTransform();
        asset.transform.x = 50;
        asset.transform.y = projectHeight > 0 ? (projectHeight - 1.5 * lineHeight) / projectHeight * 100.0 : 90;
        asset.transform.width = 100;
        asset.transform.height = 100;
        return asset;
    }

    /**
     * Adds the asset to the project's sub assets and gives the project back.
     */
    public static ProjectData addAsset(ProjectData project, MediaAsset asset) {
        project.audioAssets = append(project.audioAssets, asset);
        return project;
    }

    static <T> T[] removeAt(T[] array, int index) {
        if (index < 0 || index >= array.length) {
            return array;
        }
        T[] shrunk = Arrays.copyOf(array, array.length - 1);
        System.arraycopy(array, index + 1, shrunk, index, array.length - index - 1);
        return shrunk;
    }

    public static Point2D[] removeRange(Point2D[] ranges, int index) {
        return removeAt(ranges, index);
    }

    public static Attachment[] removeSticker(Attachment[] stickers, int index) {
        return removeAt(stickers, index);
    }

    /**
     * The index of the first value that the comparator counts as the item (with byValue false,
     * that is the item itself), or -1.
     */
    public static <T> int indexOf(T[] array, T item, ValueComparator<T> comparator, boolean byValue) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == item || byValue && comparator.isEqual(array[i], item)) {
                return i;
            }
        }
        return -1;
    }

    public static <T> boolean contains(T[] array, T item, ValueComparator<T> comparator, boolean byValue) {
        return indexOf(array, item, comparator, byValue) >= 0;
    }

    public static int indexOfSticker(Attachment[] stickers, Attachment sticker, ValueComparator<Attachment> comparator, boolean byValue) {
        return indexOf(stickers, sticker, comparator, byValue);
    }

    public static boolean containsSticker(Attachment[] stickers, Attachment sticker, ValueComparator<Attachment> comparator, boolean byValue) {
        return indexOf(stickers, sticker, comparator, byValue) >= 0;
    }

    /**
     * True when a range starts within precision of the given one and, with compareLength, is as
     * long within precision too.
     */
    public static boolean containsRange(Point2D[] ranges, Point2D range, double precision, boolean compareLength) {
        if (ranges == null || range == null) {
            return false;
        }
        for (Point2D each : ranges) {
            if (each != null && Math.abs(each.x - range.x) < precision
                    && (!compareLength || Math.abs(each.y - range.y) < precision)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The values less every one the comparator counts as the item.
     */
    public static <T> T[] remove(T[] array, T item, ValueComparator<T> comparator) {
        int index;
        while ((index = indexOf(array, item, comparator, true)) >= 0) {
            array = removeAt(array, index);
        }
        return array;
    }

    public static MediaAsset[] removeAsset(MediaAsset[] assets, MediaAsset asset, ValueComparator<MediaAsset> comparator) {
        return remove(assets, asset, comparator);
    }

    /**
     * Puts the asset in the place of the sub asset that matches it; false when none does.
     */
    public static boolean replaceAsset(ProjectData project, MediaAsset asset, ValueComparator<MediaAsset> comparator, boolean byValue) {
        int index = indexOf(project.audioAssets, asset, comparator, byValue);
        if (index < 0) {
            return false;
        }
        project.audioAssets[index] = asset;
        return true;
    }

    /**
     * What the upload reports of the texts of an exported video: each rendered frame's time stamp
     * names a frame and the index of a text shown on it; the texts are grouped by frame.
     */
    public static TextBubbleJsonBuilder.TextBubbleInfo buildBubblesInfo(TimeStamp[] timeStamps, List<TextItem> items) {
        TextBubbleJsonBuilder.TextBubbleInfo info = new TextBubbleJsonBuilder.TextBubbleInfo();
        info.textBubbleDetails = new ArrayList<>();
        if (items == null) {
            return info;
        }
        for (TextItem item : items) {
            info.textBubbleDetails.add(item.detail);
        }
        SparseArray<List<TextItem>> frames = new SparseArray<>();
        if (timeStamps != null) {
            for (TimeStamp timeStamp : timeStamps) {
                if (timeStamp == null || timeStamp.index < 0 || timeStamp.index >= items.size()) {
                    continue;
                }
                List<TextItem> shown = frames.get(timeStamp.frame);
                if (shown == null) {
                    shown = new ArrayList<>();
                    frames.put(timeStamp.frame, shown);
                }
                shown.add(items.get(timeStamp.index));
            }
        }
        info.allFrameTexts = TextBubbleJsonBuilder.buildTextBubbleJson(frames);
        if (frames.size() > 0) {
            List<String> texts = new ArrayList<>();
            for (TextItem item : frames.valueAt(0)) {
                texts.add(item.detail.mText);
            }
            info.firstFrameText = TextUtils.join("\n", texts);
        }
        return info;
    }
}
