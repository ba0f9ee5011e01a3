package com.velbeno.plugin.magicemoji.filter.morph;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A "morph" config's face-part scales, a swap face's mask points and the mesh's edge midpoints reach the points they name. */
@RunWith(RobolectricTestRunner.class)
public class MorphHelperTest {
    @Test
    public void configScalesMoveTheirOwnFaceParts() {
        MagicEmojiConfig.MorphConfig config = new MagicEmojiConfig.MorphConfig();
        config.mEyeScale = new float[12];
        Arrays.fill(config.mEyeScale, 2.0f);
        config.mBrowScale = new float[10];
        Arrays.fill(config.mBrowScale, 1.0f);
        MorphFilter filter = (MorphFilter) MorphHelper.createMorphFilter("morph", 720, 1280, config);
        for (int i = 0; i <= 100; i++) {
            filter.pointsById.put(i, new Vec2(i, 2 * i));
        }

        MorphFilter.applyFaceScales(filter);

        // an eye point doubles its distance from its pupil (95); a brow point stays
        Vec2 eye = filter.pointsById.get(40);
        assertEquals(95 + (40 - 95) * 2.0f, eye.x, 1e-3f);
        assertEquals(190 + (80 - 190) * 2.0f, eye.y, 1e-3f);
        assertEquals(20.0f, filter.pointsById.get(20).x, 1e-3f);
        assertEquals(2, MorphFilter.getInterpolationSteps());
    }

    @Test
    public void swapPointsWrittenOneALineReachTheMask() {
        Bitmap mask = Bitmap.createBitmap(512, 600, Bitmap.Config.ARGB_8888);

        FaceSwapFilter filter = new FaceSwapFilter(720, 1280, "", "", mask, "99:256,300;\n19:128,150;\n");

        assertEquals(0.5f, filter.basePoints.get(99).x, 1e-3f);
        assertEquals(0.25f, filter.basePoints.get(19).y, 1e-3f);
    }

    @Test
    public void edgeMidpointsLeaveTheMeshPointsInPlace() {
        MorphFilter filter = (MorphFilter) MorphHelper.createMorphFilter("morph", 720, 1280, new MagicEmojiConfig.MorphConfig());
        for (Vec3 triangle : MorphFilter.baseTriangles) {
            for (float id : new float[]{triangle.x, triangle.y, triangle.z}) {
                filter.pointsById.put((int) id, new Vec2(id, 0));
            }
        }

        filter.computeEdgePoints();

        // the jaw fan's edge from landmark 0 to sub-point 1001 adds a midpoint; 1001 stays
        assertEquals(1001.0f, filter.pointsById.get(1001).x, 1e-3f);
    }
}
