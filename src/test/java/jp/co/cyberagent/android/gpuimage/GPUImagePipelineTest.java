package jp.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A bitmap drawn by the renderer through a filter group: each filter in turn, at the surface size. */
@RunWith(RobolectricTestRunner.class)
public class GPUImagePipelineTest {

    private final List<String> drawn = new ArrayList<>();

    private class NamedFilter extends GPUImageFilter {
        final String name;
        float intensity;

        NamedFilter(String name) {
            this.name = name;
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            drawn.add(name);
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        }

        void setIntensity(final float value) {
            runOnDraw(() -> intensity = value);
        }
    }

    @Test
    public void groupDrawsItsFiltersInOrderAtTheSurfaceSize() {
        NamedFilter first = new NamedFilter("first");
        NamedFilter second = new NamedFilter("second");
        NamedFilter third = new NamedFilter("third");
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(first);
        group.addFilter(second);
        group.addFilter(third);
        VPGPUImageRenderer renderer = new VPGPUImageRenderer(group);

        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 64, 48);
        renderer.setImageBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        second.setIntensity(0.5f);
        renderer.onDrawFrame(null);

        assertEquals(Arrays.asList("first", "second", "third"), drawn);
        for (NamedFilter filter : Arrays.asList(first, second, third)) {
            assertTrue(filter.isInitialized());
            assertEquals(64, filter.getOutputWidth());
            assertEquals(48, filter.getOutputHeight());
        }
        // a setter's queued work runs on the GL thread, with the filter's next draw
        assertEquals(0.5f, second.intensity, 0f);

        renderer.destroy();
        renderer.refresh();
        assertFalse(group.isInitialized());
        assertFalse(third.isInitialized());
    }
}
