/*
 * Serializes per-frame text bubble items into a JSON array of entries, each holding a text and its
 * frame ranges. buildTextBubbleJson walks the frames in ascending order and joins each frame's
 * texts into one string. It gathers runs of equal text as TextFrameSpan objects and, whenever the
 * text changes, flushes them into one entry through buildFrameRanges. TextBubbleInfo holds
 * Gson-named fields for texts and bubble details.
 */
package com.velbeno.gifshow.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.activity.preview.TextBubbleDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TextBubbleJsonBuilder {

    public static final class TextBubbleInfo {
        @SerializedName("allFrameTexts")
        public String allFrameTexts;
        @SerializedName("firstFrameText")
        public String firstFrameText;
        @SerializedName("textBubbleDetails")
        public List<TextBubbleDetail> textBubbleDetails;
    }

    // Groups consecutive frames showing the same text into "start-end" ranges
    static String buildTextBubbleJson(SparseArray<List<AdvEditUtil.TextItem>> textsByFrame) {
        // Every span in this list shares one text, since a change of text flushes and clears the
        // list.
        List spans = new ArrayList();
        JSONArray jsonArray = new JSONArray();
        Set frameSet = new HashSet();
        int size = textsByFrame.size();
        for (int i = 0; i < size; i++) {
            frameSet.add(Integer.valueOf(textsByFrame.keyAt(i)));
        }
        // The frame keys are sorted ascending so that runs can be detected by consecutive numbers.
        List sortedFrames = new ArrayList(frameSet);
        Collections.sort(sortedFrames);
        int frameCount = sortedFrames.size();
        for (int index = 0; index < frameCount; index++) {
            int frame = ((Integer) sortedFrames.get(index)).intValue();
            if (textsByFrame.get(frame) != null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Several items on one frame are joined with newlines, so Hi and There become two
                // lines; a frame whose joined text is empty is skipped.
                for (AdvEditUtil.TextItem textItem : textsByFrame.get(frame)) {
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append(textItem.detail.mText);
                    } else {
                        stringBuilder.append("\n" + textItem.detail.mText);
                    }
                }
                String text = stringBuilder.toString();
                if (!TextUtils.isEmpty(text)) {
                    TextFrameSpan textFrameSpan;
                    if (spans.size() > 0) {
                        textFrameSpan = (TextFrameSpan) spans.get(spans.size() - 1);
                    } else {
                        textFrameSpan = null;
                    }
                    // When the new text differs from the last span's text, the gathered spans are
                    // written as one entry under that last span's text.
                    if (!(textFrameSpan == null || textFrameSpan.text.equals(text))) {
                        String frameRanges = buildFrameRanges(spans);
                        spans.clear();
                        JSONObject entry = new JSONObject();
                        try {
                            entry.put("text", textFrameSpan.text);
                            entry.put("frame", frameRanges);
                            jsonArray.put(entry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The same text on the next frame extends the last span, while the same text
                    // after a gap starts a new span in the same entry. Trace: frames 1 and 2 with
                    // A, 4 with A and 5 with B give A with 1-2,4-4, then B with 5-5.
                    if (textFrameSpan == null || !textFrameSpan.text.equals(text) || textFrameSpan.end + 1 != frame) {
                        spans.add(new TextFrameSpan(text, frame, frame));
                    } else {
                        textFrameSpan.end = frame;
                    }
                }
            }
        }
        // Writes the spans still pending after the last frame; empty input returns [].
        if (!spans.isEmpty()) {
            try {
                JSONObject lastEntry = new JSONObject();
                lastEntry.put("text", ((TextFrameSpan) spans.get(0)).text);
                lastEntry.put("frame", buildFrameRanges(spans));
                jsonArray.put(lastEntry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Writes each span as start-end, joined by commas, for example 1-2,4-4; an empty list gives an
     * empty string.
     */
    private static String buildFrameRanges(List<TextFrameSpan> spans) {
        StringBuilder stringBuilder = new StringBuilder();
        for (FrameRange frameRange : spans) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(frameRange.start).append("-").append(frameRange.end);
        }
        return stringBuilder.toString();
    }

    /**
     * Equality and hash come from FrameRange, so the text plays no part in them.
     */
    private static final class TextFrameSpan extends FrameRange {
        String text;

        TextFrameSpan(String text, int start, int end) {
            super(start, end);
            this.text = text;
        }
    }

    private static class FrameRange {
        public int start;
        public int end;

        FrameRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public int hashCode() {
            // Hashing the string start_end keeps the hash consistent with equals, so equal ranges
            // hash alike.
            return (start + "_" + end).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Any object that is not a FrameRange, null included, compares unequal.
            return o instanceof FrameRange ? ((FrameRange) o).start == start && ((FrameRange) o).end == end : super.equals(o);
        }
    }
}
