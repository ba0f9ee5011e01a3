/*
 * Tests face landmark points against numbered expression ids. Ids 1 to 6 go to four native
 * detectors, which take parallel coordinate arrays, and ids 7 and 8 compare an angle with fixed
 * thresholds. matchesFace and matchesLandmarks dispatch on the id, and filterByDetect runs
 * matchesLandmarks over a list of ids. matchesExpression instead checks a Gson-loaded Expression
 * against one face, using angle ranges and distance ratios between fixed contour points.
 */
package com.velbeno.gifshow.magicemoji.expressiondetect;

import android.graphics.PointF;

import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

import java.util.ArrayList;
import java.util.List;

public class ExpressionDetect {
    static {
        // The library is loaded once, when the class is initialized; if it cannot be found,
        // initialization fails with UnsatisfiedLinkError and no method here can be used.
        System.loadLibrary("expression-detect");
    }

    /**
     * Returns, in their original order, those of the first four ids that match the key points, so
     * ids must hold at least four entries or indexing throws. Example: ids {1, 5, 6, 9} where only
     * 5 matches yields {5}, and 9 never matches because it has no case.
     */
    public static int[] filterByDetect(PointF[] keyPoints, int[] ids) {
        List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (matchesLandmarks(keyPoints, ids[i]))
                ret.add(new Integer(ids[i]));
        }
        // Copies the boxed list into a primitive array sized to the match count, so the result may
        // be empty but is never null.
        int[] ints = new int[ret.size()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = ret.get(i);
        }
        return ints;
    }

    /**
     * Splits the points into parallel x and y arrays because the native detector takes separate
     * float arrays plus a count. keyPoints must be non-null with no null entries, and the raw
     * native code is returned for the caller to compare with 1, 2 or 3.
     */
    private static int detectBlink(PointF[] keyPoints) {
        float[] xs = new float[keyPoints.length], ys = new float[keyPoints.length];
        for (int i = 0; i < keyPoints.length; i++) {
            xs[i] = keyPoints[i].x;
            ys[i] = keyPoints[i].y;
        }
        return nativeDetectBlink(xs, ys, keyPoints.length);
    }

    /**
     * Same conversion as detectBlink; id 4 matches when the native result is 1.
     */
    private static int detectEnlarge(PointF[] keyPoints) {
        float[] xs = new float[keyPoints.length], ys = new float[keyPoints.length];
        for (int i = 0; i < keyPoints.length; i++) {
            xs[i] = keyPoints[i].x;
            ys[i] = keyPoints[i].y;
        }
        return nativeDetectEnlarge(xs, ys, keyPoints.length);
    }

    /**
     * Same conversion; id 5 matches when the native result is 1.
     */
    private static int detectOpenMouth(PointF[] keyPoints) {
        float[] xs = new float[keyPoints.length], ys = new float[keyPoints.length];
        for (int i = 0; i < keyPoints.length; i++) {
            xs[i] = keyPoints[i].x;
            ys[i] = keyPoints[i].y;
        }
        return nativeDetectOpenMouth(xs, ys, keyPoints.length);
    }

    /**
     * Same conversion; id 6 matches when the native result is 1.
     */
    private static int detectForwardMouth(PointF[] keyPoints) {
        float[] xs = new float[keyPoints.length], ys = new float[keyPoints.length];
        for (int i = 0; i < keyPoints.length; i++) {
            xs[i] = keyPoints[i].x;
            ys[i] = keyPoints[i].y;
        }
        return nativeDetectForwardMouth(xs, ys, keyPoints.length);
    }

    /**
     * True only for a non-empty point array and an angle of -10 or less, so -12 matches and -9.5
     * does not. The points are checked only for presence and are never read.
     */
    private static boolean isTurnedLeft(PointF[] keyPoints, float y) {
        return (keyPoints != null && keyPoints.length != 0) && y <= -10.0f;
    }

    /**
     * Mirror of isTurnedLeft with a threshold of 8 or more: 8.0 matches and 7.9 does not.
     */
    private static boolean isTurnedRight(PointF[] keyPoints, float y) {
        return (keyPoints != null && keyPoints.length != 0) && y >= 8.0f;
    }

    /**
     * Dispatches on the id using the face's contour points, and ids 7 and 8 test the face's roll
     * value against the turn thresholds. Any id outside 1 to 8 leaves matched false.
     */
    public static boolean matchesFace(FaceDetectResult face, int id) {
        PointF[] contourPoints = face.contourPoints;
        boolean matched = false;
        switch (id) {
            case 1:
                matched = detectBlink(contourPoints) == 1;
                break;
            case 2:
                matched = detectBlink(contourPoints) == 2;
                break;
            case 3:
                matched = detectBlink(contourPoints) == 3;
                break;
            case 4:
                matched = detectEnlarge(contourPoints) == 1;
                break;
            case 5:
                matched = detectOpenMouth(contourPoints) == 1;
                break;
            case 6:
                matched = detectForwardMouth(contourPoints) == 1;
                break;
            case 7:
                matched = isTurnedLeft(contourPoints, face.roll);
                break;
            case 8:
                matched = isTurnedRight(contourPoints, face.roll);
                break;
        }
        return matched;
    }

    /**
     * Same dispatch as matchesFace, applied to bare key points; unknown ids return false.
     */
    public static boolean matchesLandmarks(PointF[] keyPoints, int id) {
        boolean matched = false;
        switch (id) {
            case 1:
                matched = detectBlink(keyPoints) == 1;
                break;
            case 2:
                matched = detectBlink(keyPoints) == 2;
                break;
            case 3:
                matched = detectBlink(keyPoints) == 3;
                break;
            case 4:
                matched = detectEnlarge(keyPoints) == 1;
                break;
            case 5:
                matched = detectOpenMouth(keyPoints) == 1;
                break;
            case 6:
                matched = detectForwardMouth(keyPoints) == 1;
                break;
            case 7:
                matched = isTurnedLeft(keyPoints, 0.0f);
                break;
            case 8:
                matched = isTurnedRight(keyPoints, 0.0f);
                break;
        }
        return matched;
    }

    /**
     * Returns false for a null face or expression, or when any configured range rejects one of the
     * face's angles. Otherwise it runs the optional mouth and eye checks and returns true only if
     * none of them fails.
     */
    public static boolean matchesExpression(Expression expression, FaceDetectResult targetFace) {
        boolean result = false;
        if (targetFace == null || expression == null) {
        } else if (expression.yawRange != null && expression.yawRange.length >= 2 && (targetFace.pitch < expression.yawRange[0] || targetFace.pitch > expression.yawRange[1])) {
        } else {
            // Each range test needs two or more entries and fails when the angle lies below
            // element 0 or above element 1. Bounds are inclusive, so an angle equal to a bound
            // passes.
            if (expression.rollRange == null || expression.rollRange.length < 2 || !(targetFace.yaw < expression.rollRange[0] || targetFace.yaw > expression.rollRange[1])) {
                if (expression.pitchRange == null || expression.pitchRange.length < 2 || !(targetFace.roll < expression.pitchRange[0] || targetFace.roll > expression.pitchRange[1])) {
                    PointF l54;
                    PointF l60;
                    // The distance between contour points 78 and 84, divided by the distance
                    // between 75 and 81, must reach mouthRatio. Example: a gap of 10 over a width
                    // of 40 gives 0.25, which fails a mouthRatio of 0.3 and passes 0.2;
                    // contourPoints needs at least 85 entries here.
                    if (expression.mouthRatio > 0.0f) {
                        PointF l75 = targetFace.contourPoints[75];
                        PointF l81 = targetFace.contourPoints[81];
                        PointF l78 = targetFace.contourPoints[78];
                        PointF l84 = targetFace.contourPoints[84];
                        float mouthWidth = PointF.length(l75.x - l81.x, l75.y - l81.y);
                        if (PointF.length(l78.x - l84.x, l78.y - l84.y) / mouthWidth < expression.mouthRatio) {
                            return false;
                        }
                    }
                    // Each eye's ratio is one point-pair distance over another: 42–48 over 39–45
                    // for the right eye and 54–60 over 51–57 for the left, so at least 61 contour
                    // points are needed.
                    if (expression.rightEyeRatio > 0.0f || expression.leftEyeRatio > 0.0f) {
                        PointF l39 = targetFace.contourPoints[39];
                        PointF l45 = targetFace.contourPoints[45];
                        PointF l42 = targetFace.contourPoints[42];
                        PointF l48 = targetFace.contourPoints[48];
                        float rightEyeWidth = PointF.length(l39.x - l45.x, l39.y - l45.y);
                        float rightEyeRatioOri = PointF.length(l42.x - l48.x, l42.y - l48.y) / rightEyeWidth;
                        PointF l51 = targetFace.contourPoints[51];
                        PointF l57 = targetFace.contourPoints[57];
                        l54 = targetFace.contourPoints[54];
                        l60 = targetFace.contourPoints[60];
                        float leftEyeRatioOri = PointF.length(l54.x - l60.x, l54.y - l60.y) / PointF.length(l51.x - l57.x, l51.y - l57.y);
                        // With only the right threshold set, the right ratio must be at most that
                        // threshold and at most the left ratio. Example: right 0.1, left 0.3 and
                        // threshold 0.15 pass, while a right ratio of 0.2 fails.
                        if (expression.rightEyeRatio > 0.0f && expression.leftEyeRatio == 0.0f) {
                            if (rightEyeRatioOri > expression.rightEyeRatio || rightEyeRatioOri > leftEyeRatioOri) {
                                return false;
                            }
                        } else if (expression.leftEyeRatio > 0.0f && expression.rightEyeRatio == 0.0f) {
                            // Mirror case: with only the left threshold set, the left ratio must
                            // exceed neither that threshold nor the right ratio.
                            if (leftEyeRatioOri > expression.leftEyeRatio || leftEyeRatioOri > rightEyeRatioOri) {
                                return false;
                            }
                        } else if (expression.leftEyeRatio > 0.0f && expression.rightEyeRatio > 0.0f && (leftEyeRatioOri > expression.leftEyeRatio || rightEyeRatioOri > expression.rightEyeRatio)) {
                            // When both thresholds are set, each eye is checked only against its
                            // own threshold and not against the other eye.
                            return false;
                        }
                    }
                    // Reached only when every configured check has passed.
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Each native detector takes parallel coordinate arrays and the point count, and returns an
     * integer code.
     */
    private static native int nativeDetectBlink(float[] xPoints, float[] yPoints, int pointNum);

    private static native int nativeDetectEnlarge(float[] xPoints, float[] yPoints, int pointNum);

    private static native int nativeDetectForwardMouth(float[] xPoints, float[] yPoints, int pointNum);

    private static native int nativeDetectOpenMouth(float[] xPoints, float[] yPoints, int pointNum);
}
