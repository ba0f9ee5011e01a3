package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.util.TextureUtil;

/**
 * Runs its filters one after another: each but the last draws into its own framebuffer, whose
 * texture is the next one's input; the last draws into whatever is bound when the group draws.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> filters;
    private List<FrameBuffer> frameBuffers;
    private final FloatBuffer glCubeBuffer;
    private final FloatBuffer glTextureBuffer;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters != null ? filters : new ArrayList<GPUImageFilter>();
        glCubeBuffer = TextureUtil.toFloatBuffer(TextureUtil.CUBE_VERTICES);
        glTextureBuffer = TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION);
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        destroyFrameBuffers();
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    private void destroyFrameBuffers() {
        if (frameBuffers != null) {
            for (FrameBuffer frameBuffer : frameBuffers) {
                frameBuffer.release();
            }
            frameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        destroyFrameBuffers();
        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        frameBuffers = new ArrayList<FrameBuffer>();
        for (int i = 0; i < filters.size() - 1; i++) {
            FrameBuffer frameBuffer = new FrameBuffer(width, height, TextureParams.createDefault());
            frameBuffer.initialize();
            frameBuffers.add(frameBuffer);
        }
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || frameBuffers == null) {
            return;
        }
        int previousTexture = textureId;
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = filters.get(i);
            boolean isLast = i == size - 1;
            if (isLast) {
                filter.onDraw(previousTexture, i == 0 ? cubeBuffer : glCubeBuffer, i == 0 ? textureBuffer : glTextureBuffer);
            } else {
                VPOpenGlUtils.pushState();
                FrameBuffer frameBuffer = frameBuffers.get(i);
                frameBuffer.activate();
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                filter.onDraw(previousTexture, i == 0 ? cubeBuffer : glCubeBuffer, i == 0 ? textureBuffer : glTextureBuffer);
                VPOpenGlUtils.popState();
                previousTexture = frameBuffer.textureId[0];
            }
        }
        for (GPUImageFilter filter : filters) {
            filter.onFrame();
        }
    }
}
