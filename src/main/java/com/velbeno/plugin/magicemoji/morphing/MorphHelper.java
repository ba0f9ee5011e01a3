/*
 * Picks a face-morph filter by preset name and turns face-detection results into lists of Vec2
 * points. createMorphFilter fills a MorphFilterBuilder field by field, from fixed per-preset
 * tables or from a MagicEmojiConfig.MorphConfig, and calls build once. The three point converters
 * share one shape: a null result yields 101 zero points, and otherwise each PointF of one point
 * list becomes a Vec2 in the same order. All members are static and keep no instance state.
 */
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

public final class MorphHelper {
    /**
     * Builds the face-morph filter for a preset name; width and height go to the builder. An
     * unknown or null name gives a plain GPUImageFilter that applies no morph. Only
     * "morph" reads morphConfig, so it must be non-null for that name.
     */
    public static GPUImageFilter createMorphFilter(String emoji, int width, int height, MagicEmojiConfig.MorphConfig morphConfig) {
        // Every branch below assigns filter exactly once, so the single return after the chain
        // always has a value.
        GPUImageFilter filter;
        if ("ugly".equals(emoji)) {
            MorphFilterBuilder builder = new MorphFilterBuilder();
            builder.width = width;
            builder.height = height;
            // Each preset gives faceScale 19 entries and eyeScale, noseScale and mouthScale 12
            // each, plus browScale 10 where it is set. Here faceScale is mirror-symmetric, so
            // entry i equals entry 18 - i; for example, entries 0 and 18 are both 0.95.
            builder.faceScale = new float[]{0.95f, 1.06f, 1.13f, 1.19f, 1.13f, 1.04f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.04f, 1.13f, 1.19f, 1.13f, 1.06f, 0.95f};
            builder.eyeScale = new float[]{0.7f, 0.45f, 0.4f, 0.35f, 0.35f, 0.45f, 0.7f, 0.45f, 0.45f, 0.45f, 0.45f, 0.45f};
            builder.eyeOffset = 0.1f;
            builder.browScale = new float[]{0.9f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.9f};
            builder.browOffset = 0.2f;
            builder.noseScale = new float[]{0.8f, 0.8f, 0.9f, 0.9f, 0.8f, 0.9f, 0.9f, 0.7f, 0.9f, 0.9f, 0.8f, 0.8f};
            builder.noseOffset = 0.1f;
            builder.mouthScale = new float[]{1.2f, 1.4f, 1.6f, 1.6f, 1.6f, 1.4f, 1.2f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f};
            builder.outerRatio = 1.7f;
            filter = builder.build();
        } else if ("sad".equals(emoji)) {
            // Unlike "ugly", this preset leaves browScale, eyeOffset and browOffset unset, so
            // those keep whatever values the builder holds by default.
            MorphFilterBuilder builder = new MorphFilterBuilder();
            builder.width = width;
            builder.height = height;
            builder.faceScale = new float[]{1.0f, 1.02f, 1.05f, 1.04f, 0.98f, 0.88f, 0.8f, 0.72f, 0.7f, 0.7f, 0.7f, 0.72f, 0.8f, 0.88f, 0.98f, 1.04f, 1.05f, 1.02f, 1.0f};
            builder.eyeScale = new float[]{1.4f, 1.5f, 1.6f, 1.55f, 1.35f, 1.2f, 1.05f, 1.05f, 1.2f, 1.4f, 1.4f, 1.4f};
            builder.noseScale = new float[]{0.6f, 0.6f, 0.9f, 0.9f, 0.8f, 0.9f, 0.9f, 0.7f, 0.9f, 0.9f, 0.6f, 0.6f};
            builder.mouthScale = new float[]{0.85f, 0.88f, 0.9f, 0.9f, 0.9f, 0.88f, 0.85f, 0.88f, 0.9f, 0.9f, 0.88f, 0.9f};
            builder.lipOffset = 0.15f;
            builder.mouthOffset = 0.35f;
            builder.noseOffset = 0.28f;
            builder.outerRatio = 1.6f;
            filter = builder.build();
        } else if ("japan".equals(emoji)) {
            MorphFilterBuilder builder = new MorphFilterBuilder();
            builder.width = width;
            builder.height = height;
            builder.faceScale = new float[]{1.0f, 1.0f, 1.0f, 1.05f, 1.122f, 1.22f, 1.31f, 1.225f, 1.22f, 1.2f, 1.22f, 1.225f, 1.31f, 1.22f, 1.122f, 1.05f, 1.0f, 1.0f, 1.0f};
            builder.eyeScale = new float[]{0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f};
            builder.noseScale = new float[]{1.0f, 1.3f, 1.4f, 1.1f, 1.1f, 1.05f, 1.05f, 1.1f, 1.1f, 1.4f, 1.3f, 1.0f};
            builder.mouthScale = new float[]{1.1f, 0.9f, 0.8f, 0.8f, 0.8f, 0.9f, 1.1f, 0.9f, 0.8f, 0.8f, 0.8f, 0.9f};
            builder.lipOffset = 0.05f;
            builder.outerRatio = 1.5f;
            // Negative offsets are accepted. This preset uses negative nose and mouth offsets,
            // while "sad" uses positive ones for the same fields.
            builder.noseOffset = -0.3f;
            builder.mouthOffset = -0.35f;
            filter = builder.build();
        } else if ("snake".equals(emoji)) {
            // Only the scale arrays and outerRatio are set here, and no offset field is touched,
            // so every offset stays at the builder's value.
            MorphFilterBuilder builder = new MorphFilterBuilder();
            builder.width = width;
            builder.height = height;
            builder.eyeScale = new float[]{1.4f, 1.54f, 1.7f, 1.7f, 1.7f, 1.54f, 1.4f, 1.54f, 1.7f, 1.7f, 1.7f, 1.54f};
            builder.faceScale = new float[]{0.95f, 0.94f, 0.9f, 0.86f, 0.82f, 0.8f, 0.8f, 0.85f, 0.9f, 0.95f, 0.9f, 0.85f, 0.8f, 0.8f, 0.82f, 0.86f, 0.9f, 0.94f, 0.95f};
            builder.mouthScale = new float[]{0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f};
            builder.noseScale = new float[]{0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f};
            builder.outerRatio = 1.4f;
            filter = builder.build();
        } else if ("mengmeng".equals(emoji)) {
            MorphFilterBuilder builder = new MorphFilterBuilder();
            builder.width = width;
            builder.height = height;
            builder.faceScale = new float[]{1.0f, 1.06f, 1.13f, 1.19f, 1.13f, 1.04f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.04f, 1.13f, 1.19f, 1.13f, 1.06f, 1.0f};
            builder.eyeScale = new float[]{0.7f, 0.6f, 0.5f, 0.5f, 0.5f, 0.6f, 0.7f, 0.6f, 0.5f, 0.5f, 0.5f, 0.6f};
            builder.noseScale = new float[]{0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f};
            builder.mouthScale = new float[]{1.5f, 1.8f, 1.8f, 1.8f, 1.8f, 1.8f, 1.5f, 1.1f, 1.2f, 1.2f, 1.2f, 1.1f};
            builder.browScale = new float[]{1.05f, 1.05f, 1.05f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
            builder.noseOffset = 0.1f;
            builder.eyeOffset = 0.1f;
            builder.outerRatio = 1.3f;
            builder.browOffset = -0.1f;
            filter = builder.build();
        } else if ("morph".equals(emoji)) {
            MorphFilterBuilder builder = new MorphFilterBuilder();
            builder.width = width;
            builder.height = height;
            // Each config field is copied only when it is non-null. A partial config therefore
            // overrides just the entries it carries and leaves the rest at the builder's values.
            if (morphConfig.mFaceScale != null) {
                builder.faceScale = morphConfig.mFaceScale;
            }
            if (morphConfig.mEyeScale != null) {
                builder.eyeScale = morphConfig.mEyeScale;
            }
            if (morphConfig.mNoseScale != null) {
                builder.noseScale = morphConfig.mNoseScale;
            }
            if (morphConfig.mBrowScale != null) {
                builder.browScale = morphConfig.mBrowScale;
            }
            if (morphConfig.mMouthScale != null) {
                builder.mouthScale = morphConfig.mMouthScale;
            }
            if (morphConfig.mEyeOffset != null) {
                builder.eyeOffset = morphConfig.mEyeOffset;
            }
            if (morphConfig.mBrowOffset != null) {
                builder.browOffset = morphConfig.mBrowOffset;
            }
            if (morphConfig.mLipOffset != null) {
                builder.lipOffset = morphConfig.mLipOffset;
            }
            if (morphConfig.mNoseOffset != null) {
                builder.noseOffset = morphConfig.mNoseOffset;
            }
            if (morphConfig.mMouthOffset != null) {
                builder.mouthOffset = morphConfig.mMouthOffset;
            }
            if (morphConfig.mOutterRatio != null) {
                builder.outerRatio = morphConfig.mOutterRatio;
            }
            // The step count is clamped to MorphFilter.maxInterpolationPartition(). A config value
            // of 8 with a maximum of 5 gives 5, and a value under the maximum passes through
            // unchanged. This is a static call made before build, and none of the other branches
            // makes it.
            MorphFilter.setInterpolationSteps(Math.min(morphConfig.mInterpolationPartition, MorphFilter.maxInterpolationPartition()));
            filter = builder.build();
        } else {
            // Every test above calls equals on the literal, so a null name reaches this branch
            // without throwing, as does any unmatched name.
            filter = new GPUImageFilter();
        }
        return filter;
    }

    /**
     * Converts eyePoints one-to-one into Vec2 values without scaling. The list has 101 entries
     * only for a null result; otherwise its size is the length of eyePoints, which must be
     * non-null or the loop throws NullPointerException.
     */
    public static List<Vec2> toMorphPoints(FaceDetectResult faceDetectResult) {
        List<Vec2> points = new ArrayList<>();
        if (faceDetectResult == null) {
            // The zero-point list always has length 101, while a detected face gives a list whose
            // length follows the source array.
            for (int i = 0; i < 101; i++) {
                points.add(new Vec2(0.0f, 0.0f));
            }
        } else {
            for (PointF pointF : faceDetectResult.eyePoints) {
                points.add(new Vec2(pointF.x, pointF.y));
            }
        }
        return points;
    }

    /**
     * Works like toMorphPoints but reads contourPoints, still in raw pixel units;
     * toNormalizedMorphPoints reads the same list and scales it to the frame size.
     */
    public static List<Vec2> toMorphPointsAlt(FaceDetectResult faceDetectResult) {
        List<Vec2> points = new ArrayList<>();
        if (faceDetectResult == null) {
            for (int i = 0; i < 101; i++) {
                points.add(new Vec2(0.0f, 0.0f));
            }
        } else {
            for (PointF pointF : faceDetectResult.contourPoints) {
                points.add(new Vec2(pointF.x, pointF.y));
            }
        }
        return points;
    }

    /**
     * Divides contour points by width and height to turn pixels into fractions. For example, x =
     * 360 with width = 720 gives 0.5. Float division by zero throws nothing: a width or height of 0
     * gives Infinity or NaN coordinates.
     */
    public static List<Vec2> toNormalizedMorphPoints(FaceDetectResult faceDetectResult, int width, int height) {
        List<Vec2> points = new ArrayList<>();
        if (faceDetectResult == null) {
            for (int i = 0; i < 101; i++) {
                points.add(new Vec2(0.0f, 0.0f));
            }
        } else {
            for (PointF pointF : faceDetectResult.contourPoints) {
                // Here x is divided by width and y by height separately, so in a 720 by 1280 frame
                // the point (360, 640) becomes (0.5, 0.5), and the points stay in contour order.
                points.add(new Vec2(pointF.x / ((float) width), pointF.y / ((float) height)));
            }
        }
        return points;
    }
}
