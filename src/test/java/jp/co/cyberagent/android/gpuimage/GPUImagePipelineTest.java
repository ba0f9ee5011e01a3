package jp.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.util.CameraInterface;

/** A bitmap drawn by the renderer through a filter group: each filter in turn, at the surface size. */
@RunWith(RobolectricTestRunner.class)
public class GPUImagePipelineTest {

    private final List<String> drawn = new ArrayList<>();
    private final List<String> framesDone = new ArrayList<>();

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

        @Override
        public void onFrame() {
            framesDone.add(name);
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

    @Test
    public void groupTellsEachFilterItDrewThatTheFrameIsDone() {
        NamedFilter first = new NamedFilter("first");
        NamedFilter second = new NamedFilter("second");
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(first);
        group.addFilter(second);
        VPGPUImageRenderer renderer = new VPGPUImageRenderer(group);

        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 64, 48);
        renderer.setImageBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);

        assertEquals(Arrays.asList("first", "second", "first", "second"), drawn);
        assertEquals(Arrays.asList("first", "second", "first", "second"), framesDone);
    }

    /** A camera source whose preview size the test sets. */
    private static class PreviewSource implements CameraInterface {
        CameraInterface.Size2 size;

        PreviewSource(int width, int height) {
            size = new CameraInterface.Size2(width, height);
        }

        @Override public void setPreviewTexture(SurfaceTexture texture) {}
        @Override public void addPreviewCallback(Camera.PreviewCallback callback) {}
        @Override public void removePreviewCallback(Camera.PreviewCallback callback) {}
        @Override public Camera.Parameters getParameters() { return null; }
        @Override public CameraInterface.Size2 getPreviewSize() { return size; }
        @Override public void startPreview() {}
        @Override public void stopPreview() {}
    }

    private static byte[] nv21(CameraInterface.Size2 size) {
        return new byte[size.width * size.height * 3 / 2];
    }

    @Test
    public void cameraAttachedAgainKeepsShowingItsFrames() {
        VPGPUImageRenderer renderer = new VPGPUImageRenderer(new GPUImageFilter());
        List<Long> shown = new ArrayList<>();
        renderer.previewCallback = (data, camera, timestamp) -> shown.add(timestamp);
        PreviewSource source = new PreviewSource(64, 48);
        Camera camera = Camera.open();

        renderer.attachSource(source, null);
        renderer.onPreviewFrame(nv21(source.size), camera);
        renderer.onDrawFrame(null);
        // the same camera attached again, as when its preview is set up anew
        renderer.attachSource(source, null);
        renderer.onPreviewFrame(nv21(source.size), camera);
        renderer.onDrawFrame(null);
        renderer.onPreviewFrame(nv21(source.size), camera);
        renderer.onDrawFrame(null);

        assertEquals(3, shown.size());
    }

    /** A 64x64 view showing one frame of the source. */
    private static VPGPUImageRenderer showing(PreviewSource source) {
        VPGPUImageRenderer renderer = new VPGPUImageRenderer(new GPUImageFilter());
        renderer.onSurfaceChanged(null, 64, 64);
        renderer.attachSource(source, null);
        renderer.onPreviewFrame(nv21(source.size), Camera.open());
        renderer.onDrawFrame(null);
        return renderer;
    }

    private static String textureCoords(VPGPUImageRenderer renderer) {
        float[] coords = new float[8];
        renderer.glTextureBuffer.position(0);
        renderer.glTextureBuffer.get(coords);
        return Arrays.toString(coords);
    }

    @Test
    public void previewChangingOnlyInHeightIsCroppedForItsNewSize() {
        PreviewSource source = new PreviewSource(64, 48);
        VPGPUImageRenderer renderer = showing(source);
        source.size = new CameraInterface.Size2(64, 32);
        renderer.onPreviewFrame(nv21(source.size), Camera.open());
        renderer.onDrawFrame(null);

        assertEquals(textureCoords(showing(new PreviewSource(64, 32))), textureCoords(renderer));
    }
}
