/*
 * Runs raw frame bytes through an ArcSpotlightProcessor, tuned by a brightness level and a
 * skin-soften level, and keeps the newest processed frame in lastResult. init must run first: it
 * creates the processor, pushes the default levels and resets the cached frame geometry. Before
 * init and after release, beautifyFrame only returns lastResult. beautifyFrame reconfigures the
 * processor only when width, height, format or a level changes, then hands the frame to process
 * with a BeautyResultCallback, which copies successful output into lastResult. The caller gets
 * whatever lastResult holds once process returns, so it may be an earlier frame's output or null.
 */
package com.kwai.video.editorsdk2;

import android.content.Context;

import com.arcsoft.livebroadcast.ArcSpotlightProcessor;
import com.arcsoft.livebroadcast.ArcSpotlightResult;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;

public final class FaceBeautifier {
    private static String tag = "FaceBeautyWrapper";
    /**
     * Newest successful output, null until the callback first succeeds; release does not clear it.
     */
    private byte[] lastResult = null;
    private ArcSpotlightProcessor processor = null;
    private ArcSpotlightProcessor.ProcessCallback callback = null;
    /**
     * Geometry last sent to setInputDataFormat, compared against each frame so the processor is
     * reconfigured only on change.
     */
    private int lastInputWidth = 0;
    private int lastInputHeight = 0;
    private int lastInputFormat = 0;
    /**
     * Levels last pushed to the processor; init sends these defaults and beautifyFrame replaces
     * them from the render config.
     */
    private int brightLevel = 60;
    private int softenLevel = 100;

    /**
     * Inner class so onCallback can write the enclosing instance's lastResult.
     */
    final class BeautyResultCallback implements ArcSpotlightProcessor.ProcessCallback {

        @Override
        public final void onCallback(int i, ArcSpotlightResult result) {
            // A nonzero status or a null result leaves lastResult unchanged, so callers keep
            // getting the previous output.
            if (i == 0 && result != null) {
              int length = result.resultImageBytes.length;
              lastResult = new byte[length];
              // Copies into a fresh array so lastResult does not share the result's byte array.
              System.arraycopy(result.resultImageBytes, 0, lastResult, 0, length);
            }
          }
        }

    public final byte[] beautifyFrame(byte[] input, EditorProtoTypes.RenderConfig renderConfig) {
        if (processor != null) {
            int inputWidth = renderConfig.startFrame;
            int inputHeight = renderConfig.endFrame;
            int inputFormat = renderConfig.format;
            int newBrightLevel = renderConfig.origin.length;
            int newSoftenLevel = renderConfig.origin.start;
            // Example: a first frame 720x1280 with format 0 differs from the 0/0/0 state set by
            // init, so code 1281 is sent; later frames with that size and format skip this block.
            if (inputWidth != lastInputWidth
                    || inputHeight != lastInputHeight
                    || inputFormat != lastInputFormat) {
                // map the render config's format to the processor's input format code
                int format;
                if (inputFormat == 0) {
                    format = 1281;
                } else if (inputFormat == 3) {
                    format = 773;
                } else if (inputFormat == 4) {
                    format = 770;
                } else if (inputFormat == 2) {
                    format = 2049;
                } else if (inputFormat == 1) {
                    format = 2050;
                } else {
                    // Unknown format: returns without processing and without caching the geometry,
                    // so the next frame tries again.
                    return lastResult;
                }
                processor.setInputDataFormat(inputWidth, inputHeight, format);
                // Cached only after setInputDataFormat returned, so if it throws, the next frame
                // retries the setup.
                lastInputWidth = inputWidth;
                lastInputHeight = inputHeight;
                lastInputFormat = inputFormat;
            }
            // Both levels are resent whenever either differs, e.g. bright 60 to 80 with soften
            // still 100 also resends soften 100.
            if (newBrightLevel != brightLevel || newSoftenLevel != softenLevel) {
                brightLevel = newBrightLevel;
                softenLevel = newSoftenLevel;
                processor.setFaceBrightLevel(newBrightLevel);
                processor.setFaceSkinSoftenLevel(newSoftenLevel);
            }
            processor.process(input, input.length, callback, true);
        }
        return lastResult;
    }
    public final void init(Context context) {
        processor = new ArcSpotlightProcessor(context);
        processor.init(null, 0);
        processor.setProcessModel(2);
        processor.setFaceBrightLevel(brightLevel);
        processor.setFaceSkinSoftenLevel(softenLevel);
        callback = new BeautyResultCallback();
        // Zeroing forces the next frame to call setInputDataFormat, unless that frame is 0x0 with
        // format 0.
        lastInputWidth = 0;
        lastInputHeight = 0;
        lastInputFormat = 0;
    }

    public final void release() {
        if (this.processor != null) {
            processor.uninit();
            // Nulling makes a second release a no-op and reduces beautifyFrame to returning
            // lastResult.
            processor = null;
        }
    }
}
