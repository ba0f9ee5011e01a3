/*
 * Runnable that applyFilter queues on the on-screen GL thread; when run it notifies the filter
 * monitor, waking the thread blocked in applyFilter.
 */
package jp.co.cyberagent.android.gpuimage;

final class WaitNotifier implements Runnable {
    final GPUImageEglPipeline pipeline;

    WaitNotifier(GPUImageEglPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public final void run() {
        synchronized (this.pipeline.filter) {
            this.pipeline.filter.notify();
        }
    }
}
