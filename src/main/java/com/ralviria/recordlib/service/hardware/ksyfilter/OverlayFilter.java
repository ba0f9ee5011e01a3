/*
 * Draws up to two overlays on top of the current frame, an image decoded from a file and a copied
 * Bitmap, each inside its own rectangle given as screen fractions and faded by its own alpha.
 * setFilePath and setBitmap only record the source, quad and alpha in volatile fields;
 * drawOverlays, run with a GL context current, turns those into textures through uploadBitmaps and
 * draws each one that exists. The fragment shader multiplies the texture alpha by the alpha
 * uniform, and the vertex shader passes positions straight through, so the quads are in clip
 * space.
 */
package com.ralviria.recordlib.service.hardware.ksyfilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.ralviria.recordlib.service.hardware.filter.GLProgramUtils;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.streamer.gl.FullScreenQuad;
import com.ralviria.recordlib.service.streamer.gl.GLHelper;

import java.nio.FloatBuffer;

public class OverlayFilter extends KSYImageFilter {
    public static boolean    isEnabled = true;

    // 显示外置图片的参数
    private volatile String  filePath;
    private volatile FloatBuffer fileVertexBuffer;
    private volatile float   fileAlpha     = 1.0f;
    /**
     * Texture id of the decoded file, -1 when none; a new one is made only while this is -1 and a
     * path is set.
     */
    private volatile int     fileTextureId = -1;
    private volatile boolean fileChanged   = false;

    private volatile Bitmap  bitmap;
    /**
     * Static, so one bitmap texture id is shared by every instance, and each instance's
     * onInitialized resets it to -1.
     */
    private static volatile  int bitmapTextureId = -1;
    private volatile FloatBuffer bitmapVertexBuffer;
    private volatile int alphaLocation = -1;
    private volatile float   bitmapAlpha   = 1.0f;
    public OverlayFilter() {
        super("attribute vec4 aPosition;\n"
                + "attribute vec4 aTextureCoord;\n"
                + "varying vec2 vTextureCoord;\n"
                + "void main() {\n"
                + "    gl_Position =  aPosition;\n"
                + "    vTextureCoord = aTextureCoord.xy;\n"
                + "}\n", "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform  float alpha;\nuniform sampler2D sTexture;\nvoid main() {\n vec4 tc = texture2D(sTexture, vTextureCoord); tc.a = tc.a * alpha;    gl_FragColor =  tc;\n}\n");
    }

    @Override
    public void onInitialized() {
        alphaLocation = getUniformLocation("alpha");
        bitmapTextureId = -1;
    }

    /**
     * Binds texId on unit 0, places it with vertBuffer and scales its alpha by mAlpha; blending is
     * not enabled here, so the fade shows only if the GL blend state allows it.
     */
    public void drawTexture(int texId, FloatBuffer vertBuffer, float mAlpha) {
        if (texId != -1 && vertBuffer != null) {
            GLHelper.checkGlError("draw start");
            // Select GL Program
            GLES20.glUseProgram(mGLProgId);
            GLHelper.checkGlError("glUseProgram");

            runPendingOnDrawTasks();

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);


            GLES20.glEnableVertexAttribArray(mPositionLocation);
            GLHelper.checkGlError("glEnableVertexAttribArray");
            // Position

            GLES20.glVertexAttribPointer(mPositionLocation, FullScreenQuad.getCoordsPerVertex(), GLES20.GL_FLOAT,
                    false, FullScreenQuad.getVertexStride(), vertBuffer);
            GLHelper.checkGlError("glVertexAttribPointer");
            // texture coordinates
            GLES20.glEnableVertexAttribArray(mTextureCoordLocation);
            GLHelper.checkGlError("glEnableVertexAttribArray");
            GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT,
                    false, 8, FullScreenQuad.texCoordBuffer);
            GLHelper.checkGlError("glVertexAttribPointer");
            // alpha
            GLES20.glUniform1f(alphaLocation, mAlpha);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, mFirstVertex,
                    FullScreenQuad.getVertexCount());
            GLHelper.checkGlError("glDrawArrays");
            GLES20.glDisableVertexAttribArray(mPositionLocation);
            GLES20.glDisableVertexAttribArray(mTextureCoordLocation);
        }
    }

    /**
     * The first call only initializes; overlays are drawn from the next call on, the file image
     * first and the bitmap over it.
     */
    public void drawOverlays(){
        if(!mIsInitialized){
            init();
        }else {
            uploadBitmaps();
            if (fileTextureId != -1) {
                this.drawTexture(fileTextureId, fileVertexBuffer, fileAlpha);
            }
            if (bitmapTextureId != -1) {
                this.drawTexture(bitmapTextureId, bitmapVertexBuffer, bitmapAlpha);
            }
        }

    }

    /**
     * Needs a current GL context. With neither source set, both textures are deleted and false is
     * returned. A pending bitmap is uploaded and then recycled, so each setBitmap uploads once and
     * later calls skip it, while a cleared bitmap deletes its texture. The file is decoded only
     * while no file texture exists, and a path that fails to decode is cleared so it is not
     * retried every frame.
     */
    private boolean uploadBitmaps() {
        if (fileChanged) {
            fileChanged = false;
            releaseTextures(2);
        }
        if(this.filePath == null && this.bitmap==null){
            releaseTextures(1);
            return false;
        }
        if( bitmapTextureId!=-1 && bitmap ==null){
            // clear textures
            releaseTextures(3);
        }else{
            if(bitmap!=null && !bitmap.isRecycled() ) {
                bitmapTextureId = GLProgramUtils.loadBitmapTexture(bitmap, bitmapTextureId, false);
                bitmap.recycle();
            }
        }
        if (fileTextureId != -1 && this.filePath==null) {
            //clear filepath release texture
            releaseTextures(2);
        } else if(fileTextureId==-1 && this.filePath!=null) {
            Bitmap fileBmp = BitmapFactory.decodeFile(filePath);
            if(fileBmp ==null){
                fileTextureId = -1;
                filePath = null;
                return true;
            }
            fileTextureId = GLProgramUtils.loadTexture(fileBmp, fileTextureId);
            fileBmp.recycle();
        }
        return true;

    }


    /**
     * Mode 1 deletes both textures, mode 2 only the file texture, mode 3 only the bitmap texture;
     * each resets the ids it covers to -1.
     */
    private void releaseTextures(int mode) {
        switch (mode){
            case 1:{
                if (bitmapTextureId != -1){
                    GLES20.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
                }
                if(fileTextureId !=-1){
                    GLES20.glDeleteTextures(1, new int[]{fileTextureId}, 0);
                }
                bitmapTextureId = -1;
                fileTextureId = -1;
            }break;
            case 2:{// filePath== null
                if(fileTextureId!=-1)
                    GLES20.glDeleteTextures(1, new int[]{fileTextureId}, 0);
                fileTextureId = -1;
            }break;
            case 3:{
                if(bitmapTextureId!=-1)
                    GLES20.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
                bitmapTextureId = -1;
            }
            default:break;
        }
    }

    /**
     * Coordinates are fractions of the screen with the origin at the top left. The next draw
     * deletes the old file texture and decodes the file again.
     */
    public void setFilePath(String fileName, float x_begin,float y_begin,float width,float height ,float alpha) {
        filePath  = fileName;
        fileVertexBuffer = createQuadBuffer(x_begin,y_begin,width,height);
        fileAlpha = alpha;
        fileChanged = true;
    }

    public void setBitmap(Bitmap bm, float x_begin, float y_begin,float width,float alpha){
        // The display size is needed for the aspect correction below, so bitmaps set before it is
        // known are ignored.
        if(CameraSharedData.displayWidth <=0 ){// not inited
            return;
        }
        if(bm==null || bm.isRecycled()){
            bitmap =null;
            return;
        }
        float ss = CameraSharedData.displayWidth* 1.0f/CameraSharedData.displayHeight;
        // A mutable copy is uploaded and later recycled, leaving the caller's bitmap untouched.
        bitmap = bm.copy(bm.getConfig(),true);
        // Height is derived so the bitmap keeps its proportions on screen: display 1080x1920 gives
        // ss 0.5625, and a 200x100 bitmap at width 0.5 gets height 0.5 / 200 * 100 * 0.5625 =
        // 0.140625, which is 540 by 270 pixels.
        float w_h = width / bm.getWidth();
        float height = w_h* bm.getHeight()*ss;// 长宽比
        bitmapVertexBuffer = createQuadBuffer(x_begin, y_begin, width, height);
        bitmapAlpha = alpha;
    }
    /**
     * Maps a top-left-origin rectangle in screen fractions to clip space, x to 2x - 1 and y to 1 -
     * 2y, in top-left, top-right, bottom-left, bottom-right order for a triangle strip; x 0.1, y
     * 0.1, width 0.3, height 0.2 give x -0.8 to -0.2 and y 0.8 down to 0.4.
     */
    private static FloatBuffer createQuadBuffer(float x_begin, float y_begin,float width,float height){
        float x_fi = x_begin*2-1;// [-1,1]
        float y_fi = 1-y_begin*2;
        float width_pos = width*2;
        float height_pos = height*2;
        float[] BUFFER = {
                x_fi,           y_fi,
                x_fi+width_pos, y_fi,
                x_fi, y_fi-height_pos,
                x_fi+width_pos, y_fi-height_pos
        };

        return GLHelper.createFloatBuffer(BUFFER);
    }
    @Override
    public void onDestroy() {
        releaseTextures(1);
    }
}
