/*
 * Forwards initialization, size changes, drawing and destruction to a swappable inner filter, or
 * draws the plain pass-through when none is set. setFilter queues the swap with runOnDraw, so it
 * happens at the start of the next draw on the GL thread, where the old filter is destroyed and
 * the new one is initialized and sized to this filter's output.
 */
package com.velbeno.plugin.magicemoji.filter;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ProxyFilter extends GPUImageFilter {
    GPUImageFilter filter;

    @Override
    public void onInit() {
        super.onInit();
        if (this.filter != null && !this.filter.isInitialized()) {
            this.filter.init();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (this.filter != null) {
            this.filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Pending tasks run first so a swap queued by setFilter takes effect on this very frame.
        runPendingOnDrawTasks();
        if (this.filter == null) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        } else {
            this.filter.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }

    public final void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public final void run() {
                // The previous filter is always destroyed before being replaced
                if (true && ProxyFilter.this.filter != null) {
                    ProxyFilter.this.filter.destroy();
                }
                ProxyFilter.this.filter = filter;
                if (ProxyFilter.this.filter != null && !ProxyFilter.this.filter.isInitialized()) {
                    ProxyFilter.this.filter.init();
                    // A newly initialized filter gets the proxy's current output size, since it
                    // missed any earlier onOutputSizeChanged.
                    ProxyFilter.this.filter.onOutputSizeChanged(ProxyFilter.this.getOutputWidth(), ProxyFilter.this.getOutputHeight());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.filter != null) {
            this.filter.destroy();
        }
    }
}
