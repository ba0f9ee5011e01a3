// Stand-in for the native CNN body-segmentation renderer (com.kwai.kscnnrenderlib), which cannot be
// had. It starts when its model file is there and segments nothing: no mask is ever found.
package com.kwai.kscnnrenderlib;

import android.content.Context;

import java.io.File;

public class KSRenderLib {
    /** True when the model file exists. */
    public boolean initCNNRender(Context context, String modelPath, String modelName) {
        return modelPath != null && new File(modelPath).exists();
    }

    /** The mask values blended as border; with no mask found there is none. */
    public void setBorderRange(float start, float end) {
    }

    /** The mask texture of the frame, or 0 when no body is found (always, here). */
    public int renderCNNMask(int textureId, int width, int height, int param) {
        return 0;
    }

    public void destroyCNNRender() {
    }
}
