/*
 * Fits a still image, uploaded from raw frame bytes, into the display like a letterbox: the image
 * fills the display's width or height while keeping its proportions, and the rest of the quad is
 * transparent black. setImageSize and setFrameData store the source, and repeated updateAspect
 * calls with a GL context current do the work, the first only initializing, later ones uploading
 * the bytes, setting three shader uniforms and drawing. The fragment shader samples at (coord -
 * bgLeftTop) / bgScale only inside the bgLeftTop..bgRightBtm box.
 */
package com.ralviria.recordlib.service.hardware.ksyfilter;

import android.opengl.GLES20;

import com.ralviria.recordlib.service.hardware.filter.GLProgramUtils;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.streamer.gl.FullScreenQuad;
import com.ralviria.recordlib.service.streamer.gl.GLHelper;

import java.nio.FloatBuffer;

public class LetterboxFilter extends KSYImageFilter {
    /**
     * Uniform locations for the scale and box corners, looked up in onInitialized; the values
     * written to them are fractions of the display, 0 to 1.
     */
    public int bgScaleHandle;
    public  int bgLeftTopHandle;
    public  int bgRightBtmHandle;
    public  int imageWidth; // width
    public  int imageHeight;  // height
    /**
     * Texture holding the uploaded frame, -1 while none exists; its id is handed to every upload
     * and replaced by what the upload returns.
     */
    public int cachedTexture = -1;
    private byte[] frameData;
    private int frameLength;
    private FloatBuffer mVertexBuffer;

    public LetterboxFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public LetterboxFilter() {
        // 这里必须用移动位置再缩放的方式
        this(
                "uniform mat4 uMVPMatrix;\n"
                        + "uniform mat4 uTexMatrix;\n"
                        + "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + " \n"
                        + "varying vec2 vTextureCoord;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "    gl_Position = uMVPMatrix * aPosition;\n"
                        + "    vTextureCoord = aTextureCoord.xy;\n"
                        + "}",
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision highp float;\n"
                        + "uniform highp vec2 bgScale;\n"
                        + "uniform highp vec2 bgLeftTop;\n"
                        + "uniform highp vec2 bgRightBtm;\n"
                        + "\n"
                        + "uniform sampler2D sTexture;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + " \n"
                        + " void main()\n"
                        + " {\n"
                        + "highp vec2 bgCoor = (vTextureCoord-bgLeftTop) / bgScale;\n"
                        + "bvec2 bglt = greaterThan(vTextureCoord, bgLeftTop);\n"
                        + "bvec2 bgrb = lessThan(vTextureCoord, bgRightBtm);\n"
                        + "if(bglt.x && bglt.y && bgrb.x && bgrb.y) {\n"
                        + "gl_FragColor = texture2D(sTexture, bgCoor);\n"
                        + "}\n"
                        + "else {\n"
                        + "gl_FragColor =vec4(0.0, 0.0, 0.0,0.0 );\n"
                        + "}\n"
                        + "}");
    }

    /**
     * Both sizes divide the display size in updateAspect, so they must be set, nonzero, before the
     * first frame is drawn.
     */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;

    }

    @Override
    public void onInitialized() {
        bgScaleHandle = GLES20.glGetUniformLocation(mGLProgId, "bgScale");
        bgLeftTopHandle = GLES20.glGetUniformLocation(mGLProgId, "bgLeftTop");
        bgRightBtmHandle =  GLES20.glGetUniformLocation(mGLProgId, "bgRightBtm");
        // Forgets any old texture id so the first upload after initialization starts from -1.
        cachedTexture = -1;
        mVertexBuffer = GLHelper.createFloatBuffer(FullScreenQuad.vertexCoords);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{cachedTexture}, 0);
        cachedTexture = -1;
    }

    /**
     * Draws texId over a full-screen triangle strip with the current MVP matrix; the letterbox
     * shape comes only from the uniforms set by updateAspect, not from the geometry.
     */
    public void drawTexture(int texId) {
        if (texId != -1) {
            GLHelper.checkGlError("draw start");
            // Select GL Program
            GLES20.glUseProgram(mGLProgId);
            GLHelper.checkGlError("glUseProgram");

            // Queued work runs only after the program is bound, so uniform changes it makes land
            // on this program.
            runPendingOnDrawTasks();

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            // Matrix
            GLES20.glUniformMatrix4fv(mMatrixLocation, 1, false, mMatrix, 0);
            GLHelper.checkGlError("glUniformMatrix4fv");


            GLES20.glEnableVertexAttribArray(mPositionLocation);
            GLHelper.checkGlError("glEnableVertexAttribArray");
            // Position
            GLES20.glVertexAttribPointer(mPositionLocation, FullScreenQuad.getCoordsPerVertex(), GLES20.GL_FLOAT,
                    false, FullScreenQuad.getVertexStride(), mVertexBuffer);
            GLHelper.checkGlError("glVertexAttribPointer");
            // texture coordinates
            GLES20.glEnableVertexAttribArray(mTextureCoordLocation);
            GLHelper.checkGlError("glEnableVertexAttribArray");
            // Stride 8 is two floats of four bytes per texture coordinate.
            GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT,
                    false, 8, FullScreenQuad.texCoordBuffer);
            GLHelper.checkGlError("glVertexAttribPointer");

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, mFirstVertex,
                    FullScreenQuad.getVertexCount());
            GLHelper.checkGlError("glDrawArrays");
            GLES20.glDisableVertexAttribArray(mPositionLocation);
            GLES20.glDisableVertexAttribArray(mTextureCoordLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Needs setImageSize and the display size in CameraSharedData first; because the first call
     * only initializes, a frame appears from the second call on.
     */
    public void updateAspect(){
        if(!mIsInitialized){
            init();
        }else {
            // frameData is kept after upload, so the same bytes are uploaded again on every call
            // until replaced.
            if (frameData != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                cachedTexture= GLProgramUtils.loadImageTexture(frameData, imageWidth, imageHeight, frameLength,cachedTexture);
            }

            int screenWidth = CameraSharedData.displayWidth;
            int screenHeight = CameraSharedData.displayHeight;
            // Try fitting the image to the display width: display 1080x1920 and image 1280x720
            // give factor 0.84375, render height 607.5 and border (1920 - 607.5) / 2 = 656.25.
            float showHeightPro = screenWidth * 1.0f / imageWidth;
            float renderHeight = imageHeight * showHeightPro;
            float border = ((float) screenHeight - renderHeight) / 2;
            if (border > 0) {
                // Bars above and below: in the example the scale is (1, 607.5 / 1920 = 0.3164) and
                // the box runs from y 0.3418 to 0.6582 across the full width.
                float hProportion = renderHeight / screenHeight;
                float[] mScaleVec2 = new float[]{1.0f, hProportion};
                setFloatVec2(this.bgScaleHandle, mScaleVec2);
                float[] mTopVec2 = new float[]{0.0f, border / screenHeight};
                setFloatVec2(this.bgLeftTopHandle, mTopVec2);
                float[] mBtmVec2 = new float[]{1.0f, border / screenHeight + hProportion};
                setFloatVec2(this.bgRightBtmHandle, mBtmVec2);

            } else {
                // Width-fit would overflow or exactly fill the height, so fit the height instead:
                // image 720x1600 on 1080x1920 gives factor 1.2, render width 864, border 108,
                // scale (0.8, 1) and box x 0.1 to 0.9.
                float showWidthPoz = screenHeight * 1.0f / imageHeight;
                float renderWidth = imageWidth * showWidthPoz;
                float borderW = ((float) screenWidth - renderWidth) / 2;
                float wProportion = renderWidth / screenWidth;
                float[] mScaleVec2 = new float[]{wProportion, 1.0f};
                setFloatVec2(this.bgScaleHandle, mScaleVec2);
                float[] mTopVec2 = new float[]{borderW / screenWidth, 0.0f};
                setFloatVec2(this.bgLeftTopHandle, mTopVec2);
                float[] mBtmVec2 = new float[]{renderWidth / screenWidth + borderW / screenWidth, 1.0f};
                setFloatVec2(this.bgRightBtmHandle, mBtmVec2);
            }
            // Stays -1, and nothing is drawn, until setFrameData has supplied bytes after
            // initialization.
            if (cachedTexture != -1) {
                drawTexture(cachedTexture);
            }
        }
    }
    /**
     * Frames arriving before initialization are dropped, not queued.
     */
    public void setFrameData(byte[] data,int length){
        if(mIsInitialized) {
            frameData = data;
            frameLength = length;
        }
    }
}
