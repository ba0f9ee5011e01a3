/*
 * Runnable that releaseResources in GPUImageEglPipeline queues on the on-screen renderer with
 * runOnDraw, after destroying that renderer and before pausing.
 */
package jp.co.cyberagent.android.gpuimage;

final class ClearFilterTask implements Runnable {
    final GPUImageEglPipeline pipeline;
    final GPUImageEglPipeline.ResultListener listener;

    ClearFilterTask(GPUImageEglPipeline pipeline, GPUImageEglPipeline.ResultListener listener) {
        this.pipeline = pipeline;
        // The listener argument is not kept; the field is always null.
        this.listener = null;
    }

    @Override
    public final void run() {
    }
}
