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
    static String buildTextBubbleJson(SparseArray<List<AdvEditUtil.TextItem>> sparseArray) {
        List arrayList = new ArrayList();
        JSONArray jSONArray = new JSONArray();
        Set hashSet = new HashSet();
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            hashSet.add(Integer.valueOf(sparseArray.keyAt(i)));
        }
        List arrayList2 = new ArrayList(hashSet);
        Collections.sort(arrayList2);
        int size2 = arrayList2.size();
        for (int i2 = 0; i2 < size2; i2++) {
            int intValue = ((Integer) arrayList2.get(i2)).intValue();
            if (sparseArray.get(intValue) != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (AdvEditUtil.TextItem textItem : sparseArray.get(intValue)) {
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append(textItem.detail.mText);
                    } else {
                        stringBuilder.append("\n" + textItem.detail.mText);
                    }
                }
                String stringBuilder2 = stringBuilder.toString();
                if (!TextUtils.isEmpty(stringBuilder2)) {
                    TextFrameSpan textFrameSpan;
                    if (arrayList.size() > 0) {
                        textFrameSpan = (TextFrameSpan) arrayList.get(arrayList.size() - 1);
                    } else {
                        textFrameSpan = null;
                    }
                    if (!(textFrameSpan == null || textFrameSpan.text.equals(stringBuilder2))) {
                        String buildFrameRanges = buildFrameRanges(arrayList);
                        arrayList.clear();
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("text", textFrameSpan.text);
                            jSONObject.put("frame", buildFrameRanges);
                            jSONArray.put(jSONObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (textFrameSpan == null || !textFrameSpan.text.equals(stringBuilder2) || textFrameSpan.end + 1 != intValue) {
                        arrayList.add(new TextFrameSpan(stringBuilder2, intValue, intValue));
                    } else {
                        textFrameSpan.end = intValue;
                    }
                }
            }
        }
        if (!arrayList.isEmpty()) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("text", ((TextFrameSpan) arrayList.get(0)).text);
                jSONObject2.put("frame", buildFrameRanges(arrayList));
                jSONArray.put(jSONObject2);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return jSONArray.toString();
    }

    private static String buildFrameRanges(List<TextFrameSpan> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (FrameRange frameRange : list) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(frameRange.start).append("-").append(frameRange.end);
        }
        return stringBuilder.toString();
    }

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
            return (start + "_" + end).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FrameRange ? ((FrameRange) o).start == start && ((FrameRange) o).end == end : super.equals(o);
        }
    }
}
