/*
 * Holds offscreen EGL contexts between applyFilter calls; GPUImageEglPipeline locks on the pool
 * object whenever it reads or changes this list.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public final class ContextPool {
    List<OffscreenEglContext> contexts = new ArrayList<>();
}
