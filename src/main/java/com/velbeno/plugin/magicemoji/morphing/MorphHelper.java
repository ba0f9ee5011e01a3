package com.velbeno.plugin.magicemoji.morphing;

import android.graphics.PointF;

import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.morph.MorphFilter;
import com.velbeno.plugin.magicemoji.filter.morph.MorphFilter.MorphFilterBuilder;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Maps emoji names to MorphFilter settings and converts face detection results into Vec2 lists.
 */
public final class MorphHelper {
    /**
     * Builds the face-morph filter for a preset name, using i and i2 as the builder's width and
     * height. An unknown or null name gives a plain GPUImageFilter that applies no morph. Only
     * "morph" reads morphConfig, so it must be non-null for that name.
     */
    public static GPUImageFilter createMorphFilter(String emoji, int i, int i2, MagicEmojiConfig.MorphConfig morphConfig) {
        GPUImageFilter morphFilterBuilder;
        if ("ugly".equals(emoji)) {
            MorphFilterBuilder morphFilterBuilder2 = new MorphFilterBuilder();
            morphFilterBuilder2.width = i;
            morphFilterBuilder2.height = i2;
            // Every preset keeps the same array lengths (face 19, eye 12, brow 10, nose 12, mouth
            // 12), so new presets should match them. Each faceScale reads the same forwards and
            // backwards, except "japan", where 1.225 and 1.22 sit in mirrored spots.
            morphFilterBuilder2.faceScale = new float[]{0.95f, 1.06f, 1.13f, 1.19f, 1.13f, 1.04f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.04f, 1.13f, 1.19f, 1.13f, 1.06f, 0.95f};
            morphFilterBuilder2.eyeScale = new float[]{0.7f, 0.45f, 0.4f, 0.35f, 0.35f, 0.45f, 0.7f, 0.45f, 0.45f, 0.45f, 0.45f, 0.45f};
            morphFilterBuilder2.eyeOffset = 0.1f;
            morphFilterBuilder2.browScale = new float[]{0.9f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.9f};
            morphFilterBuilder2.browOffset = 0.2f;
            morphFilterBuilder2.noseScale = new float[]{0.8f, 0.8f, 0.9f, 0.9f, 0.8f, 0.9f, 0.9f, 0.7f, 0.9f, 0.9f, 0.8f, 0.8f};
            morphFilterBuilder2.noseOffset = 0.1f;
            morphFilterBuilder2.mouthScale = new float[]{1.2f, 1.4f, 1.6f, 1.6f, 1.6f, 1.4f, 1.2f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f};
            morphFilterBuilder2.outerRatio = 1.7f;
            morphFilterBuilder = morphFilterBuilder2.build();
        } else if ("sad".equals(emoji)) {
            MorphFilterBuilder morphFilterBuilder3 = new MorphFilterBuilder();
            morphFilterBuilder3.width = i;
            morphFilterBuilder3.height = i2;
            morphFilterBuilder3.faceScale = new float[]{1.0f, 1.02f, 1.05f, 1.04f, 0.98f, 0.88f, 0.8f, 0.72f, 0.7f, 0.7f, 0.7f, 0.72f, 0.8f, 0.88f, 0.98f, 1.04f, 1.05f, 1.02f, 1.0f};
            morphFilterBuilder3.eyeScale = new float[]{1.4f, 1.5f, 1.6f, 1.55f, 1.35f, 1.2f, 1.05f, 1.05f, 1.2f, 1.4f, 1.4f, 1.4f};
            morphFilterBuilder3.noseScale = new float[]{0.6f, 0.6f, 0.9f, 0.9f, 0.8f, 0.9f, 0.9f, 0.7f, 0.9f, 0.9f, 0.6f, 0.6f};
            morphFilterBuilder3.mouthScale = new float[]{0.85f, 0.88f, 0.9f, 0.9f, 0.9f, 0.88f, 0.85f, 0.88f, 0.9f, 0.9f, 0.88f, 0.9f};
            morphFilterBuilder3.lipOffset = 0.15f;
            morphFilterBuilder3.mouthOffset = 0.35f;
            morphFilterBuilder3.noseOffset = 0.28f;
            morphFilterBuilder3.outerRatio = 1.6f;
            morphFilterBuilder = morphFilterBuilder3.build();
        } else if ("japan".equals(emoji)) {
            MorphFilterBuilder morphFilterBuilder4 = new MorphFilterBuilder();
            morphFilterBuilder4.width = i;
            morphFilterBuilder4.height = i2;
            morphFilterBuilder4.faceScale = new float[]{1.0f, 1.0f, 1.0f, 1.05f, 1.122f, 1.22f, 1.31f, 1.225f, 1.22f, 1.2f, 1.22f, 1.225f, 1.31f, 1.22f, 1.122f, 1.05f, 1.0f, 1.0f, 1.0f};
            morphFilterBuilder4.eyeScale = new float[]{0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f};
            morphFilterBuilder4.noseScale = new float[]{1.0f, 1.3f, 1.4f, 1.1f, 1.1f, 1.05f, 1.05f, 1.1f, 1.1f, 1.4f, 1.3f, 1.0f};
            morphFilterBuilder4.mouthScale = new float[]{1.1f, 0.9f, 0.8f, 0.8f, 0.8f, 0.9f, 1.1f, 0.9f, 0.8f, 0.8f, 0.8f, 0.9f};
            morphFilterBuilder4.lipOffset = 0.05f;
            morphFilterBuilder4.outerRatio = 1.5f;
            morphFilterBuilder4.noseOffset = -0.3f;
            morphFilterBuilder4.mouthOffset = -0.35f;
            morphFilterBuilder = morphFilterBuilder4.build();
        } else if ("snake".equals(emoji)) {
            MorphFilterBuilder morphFilterBuilder5 = new MorphFilterBuilder();
            morphFilterBuilder5.width = i;
            morphFilterBuilder5.height = i2;
            morphFilterBuilder5.eyeScale = new float[]{1.4f, 1.54f, 1.7f, 1.7f, 1.7f, 1.54f, 1.4f, 1.54f, 1.7f, 1.7f, 1.7f, 1.54f};
            morphFilterBuilder5.faceScale = new float[]{0.95f, 0.94f, 0.9f, 0.86f, 0.82f, 0.8f, 0.8f, 0.85f, 0.9f, 0.95f, 0.9f, 0.85f, 0.8f, 0.8f, 0.82f, 0.86f, 0.9f, 0.94f, 0.95f};
            morphFilterBuilder5.mouthScale = new float[]{0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f};
            morphFilterBuilder5.noseScale = new float[]{0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f};
            morphFilterBuilder5.outerRatio = 1.4f;
            morphFilterBuilder = morphFilterBuilder5.build();
        } else if ("mengmeng".equals(emoji)) {
            MorphFilterBuilder morphFilterBuilder6 = new MorphFilterBuilder();
            morphFilterBuilder6.width = i;
            morphFilterBuilder6.height = i2;
            morphFilterBuilder6.faceScale = new float[]{1.0f, 1.06f, 1.13f, 1.19f, 1.13f, 1.04f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.04f, 1.13f, 1.19f, 1.13f, 1.06f, 1.0f};
            morphFilterBuilder6.eyeScale = new float[]{0.7f, 0.6f, 0.5f, 0.5f, 0.5f, 0.6f, 0.7f, 0.6f, 0.5f, 0.5f, 0.5f, 0.6f};
            morphFilterBuilder6.noseScale = new float[]{0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f};
            morphFilterBuilder6.mouthScale = new float[]{1.5f, 1.8f, 1.8f, 1.8f, 1.8f, 1.8f, 1.5f, 1.1f, 1.2f, 1.2f, 1.2f, 1.1f};
            morphFilterBuilder6.browScale = new float[]{1.05f, 1.05f, 1.05f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
            morphFilterBuilder6.noseOffset = 0.1f;
            morphFilterBuilder6.eyeOffset = 0.1f;
            morphFilterBuilder6.outerRatio = 1.3f;
            morphFilterBuilder6.browOffset = -0.1f;
            morphFilterBuilder = morphFilterBuilder6.build();
        } else if ("morph".equals(emoji)) {
            MorphFilterBuilder morphFilterBuilder7 = new MorphFilterBuilder();
            morphFilterBuilder7.width = i;
            morphFilterBuilder7.height = i2;
            // A null config field leaves the builder's own default in place, so a config can
            // override only some parts.
            if (morphConfig.mFaceScale != null) {
                morphFilterBuilder7.faceScale = morphConfig.mFaceScale;
            }
            if (morphConfig.mEyeScale != null) {
                morphFilterBuilder7.eyeScale = morphConfig.mEyeScale;
            }
            if (morphConfig.mNoseScale != null) {
                morphFilterBuilder7.noseScale = morphConfig.mNoseScale;
            }
            if (morphConfig.mBrowScale != null) {
                morphFilterBuilder7.browScale = morphConfig.mBrowScale;
            }
            if (morphConfig.mMouthScale != null) {
                morphFilterBuilder7.mouthScale = morphConfig.mMouthScale;
            }
            // The offset and ratio fields are checked against null and then unboxed on assignment.
            // A missing value therefore keeps the default instead of failing.
            if (morphConfig.mEyeOffset != null) {
                morphFilterBuilder7.eyeOffset = morphConfig.mEyeOffset;
            }
            if (morphConfig.mBrowOffset != null) {
                morphFilterBuilder7.browOffset = morphConfig.mBrowOffset;
            }
            if (morphConfig.mLipOffset != null) {
                morphFilterBuilder7.lipOffset = morphConfig.mLipOffset;
            }
            if (morphConfig.mNoseOffset != null) {
                morphFilterBuilder7.noseOffset = morphConfig.mNoseOffset;
            }
            if (morphConfig.mMouthOffset != null) {
                morphFilterBuilder7.mouthOffset = morphConfig.mMouthOffset;
            }
            if (morphConfig.mOutterRatio != null) {
                morphFilterBuilder7.outerRatio = morphConfig.mOutterRatio;
            }
            // This is set on MorphFilter itself, not on the builder, and it is capped at
            // maxInterpolationPartition(). Only the "morph" path sets it, so the other presets run
            // with whatever value was set last.
            MorphFilter.setInterpolationSteps(Math.min(morphConfig.mInterpolationPartition, MorphFilter.maxInterpolationPartition()));
            morphFilterBuilder = morphFilterBuilder7.build();
        } else {
            // A plain GPUImageFilter here means callers always get a usable filter.
            morphFilterBuilder = new GPUImageFilter();
        }
        return morphFilterBuilder;
    }

    /**
     * Returns the eye points as Vec2. A null result gives 101 points at (0, 0), so callers always
     * get a list. A non-null result gives as many points as eyePoints holds.
     */
    public static List<Vec2> toMorphPoints(FaceDetectResult faceDetectResult) {
        List<Vec2> arrayList = new ArrayList<>();
        if (faceDetectResult == null) {
            for (int i = 0; i < 101; i++) {
                arrayList.add(new Vec2(0.0f, 0.0f));
            }
        } else {
            for (PointF pointF : faceDetectResult.eyePoints) {
                arrayList.add(new Vec2(pointF.x, pointF.y));
            }
        }
        return arrayList;
    }

    /**
     * Same as toMorphPoints, but reads contourPoints. A null result again gives 101 zero points.
     */
    public static List<Vec2> toMorphPointsAlt(FaceDetectResult faceDetectResult) {
        List<Vec2> arrayList = new ArrayList<>();
        if (faceDetectResult == null) {
            for (int i = 0; i < 101; i++) {
                arrayList.add(new Vec2(0.0f, 0.0f));
            }
        } else {
            for (PointF pointF : faceDetectResult.contourPoints) {
                arrayList.add(new Vec2(pointF.x, pointF.y));
            }
        }
        return arrayList;
    }

    /**
     * Divides contour points by i and i2 to turn pixels into fractions. For example, x = 360 with
     * i = 720 gives 0.5. Float division by zero throws nothing: i or i2 of 0 gives Infinity or NaN
     * coordinates.
     */
    public static List<Vec2> toNormalizedMorphPoints(FaceDetectResult faceDetectResult, int i, int i2) {
        List<Vec2> arrayList = new ArrayList<>();
        // The 101 placeholder points are already (0, 0), so they need no division.
        if (faceDetectResult == null) {
            for (int i3 = 0; i3 < 101; i3++) {
                arrayList.add(new Vec2(0.0f, 0.0f));
            }
        } else {
            for (PointF pointF : faceDetectResult.contourPoints) {
                arrayList.add(new Vec2(pointF.x / ((float) i), pointF.y / ((float) i2)));
            }
        }
        return arrayList;
    }
}
