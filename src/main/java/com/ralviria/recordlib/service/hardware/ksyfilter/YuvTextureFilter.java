/*
 * Turns semi-planar YUV frames, a full-size Y plane followed by a half-size interleaved chroma
 * plane, into RGB on the GPU. queueFrame copies each frame into one of two direct buffers moved
 * from a free queue to a pending queue; drawFrame, with a GL context current, uploads the oldest
 * pending buffer into a Y texture on unit 0 and a chroma texture on unit 1, returns the buffer and
 * draws through the base class, with onDrawArraysPre binding the chroma texture. setTextureIds can
 * supply ready textures instead, and the drawing and texture-changing methods synchronize on the
 * instance.
 */
package com.ralviria.recordlib.service.hardware.ksyfilter;

import android.opengl.GLES20;

import com.ralviria.recordlib.service.hardware.filter.GLProgramUtils;
import com.ralviria.recordlib.service.streamer.gl.GLHelper;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class YuvTextureFilter extends KSYImageFilter {
    private volatile int uvTextureHandle;

    private volatile int yTextureHandle;

    /**
     * Slot 0 is the Y texture, slot 1 the chroma texture, -1 meaning none.
     */
    private AtomicIntegerArray textureIds;

    private volatile int frameWidth;

    private volatile int frameHeight;
    /**
     * False once a frame is queued or textures are set; only reset sets it back, so drawFrame
     * keeps redrawing the last textures until then.
     */
    private volatile boolean frameConsumed;
    private LinkedBlockingQueue<YuvBuffer> pendingBuffers;
    private LinkedBlockingQueue<YuvBuffer> freeBuffers;
    private YuvBuffer[] bufferPool;
    private volatile boolean texturesLoaded;

    private class YuvBuffer {
        public ByteBuffer yBuffer;
        public ByteBuffer uvBuffer;

        /**
         * Y takes width*height bytes and chroma half that, e.g. 640x480 gives 307200 and 153600
         * bytes.
         */
        public YuvBuffer(int width, int height){
            yBuffer = ByteBuffer.allocateDirect(width * height);
            uvBuffer = ByteBuffer.allocateDirect((int) (width * height *0.5));
        }

        public void reset(){
            yBuffer.clear();
            uvBuffer.clear();
        }
    }

    /**
     * The shader reads Y from the red channel and u and v from the chroma texture's alpha and red
     * channels, each centred by subtracting 0.5, then clamps the result to 0..1. Buffers are sized
     * once for a fixed width and height, all start free, and the frame starts consumed so nothing
     * is drawn before data arrives.
     */
    public YuvTextureFilter(int width, int height) {
        super("uniform mat4 uMVPMatrix;\n"
                        + "uniform mat4 uTexMatrix;\n"
                        + "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "    gl_Position = uMVPMatrix * aPosition;\n"
                        + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                        + "}\n",
                "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D YTexSampler;\n"
                        + "uniform sampler2D UVTexSampler;\n"
                        + "void main() {\n"
                        + "  float y,u,v,r,g,b;\n"
                        + "  y = texture2D(YTexSampler, vTextureCoord).r;\n"
                        + "  vec2 uv = texture2D(UVTexSampler, vTextureCoord).ar;\n"
                        + "  u = uv.x - 0.5;\n"
                        + "  v = uv.y - 0.5;\n"
                        + "  r = y + 1.370705*v;\n"
                        + "  g = y - 0.337633*u - 0.698001*v;\n"
                        + "  b = y + 1.732446*u;\n"
                        + "  gl_FragColor = vec4(r, g, b, 1.0);\n"
                        + "  gl_FragColor = clamp(gl_FragColor,0.0,1.0);\n"
                        + "}\n");
        texturesLoaded  = false;
        frameWidth = width;
        frameHeight = height;
        freeBuffers = new LinkedBlockingQueue<>();
        pendingBuffers = new LinkedBlockingQueue<>();
        // Two buffers let one wait as pending while the other is filled.
        bufferPool = new YuvBuffer[2];
        for(int i = 0; i < bufferPool.length; i++){
            bufferPool[i] = new YuvBuffer(frameWidth, frameHeight);
            freeBuffers.add(bufferPool[i]);
        }
        mTextureTarget = GLES20.GL_TEXTURE_2D;
        frameConsumed = true;
    }


    private FloatBuffer texCoordBuffer;

    public void setTexCoordBuffer(FloatBuffer texCoordBuffer) {
        this.texCoordBuffer = texCoordBuffer;
    }

    @Override
    public FloatBuffer getTexCoordBuffer() {
        // Falls back to the base coordinates until a buffer is set.
        return this.texCoordBuffer != null ? this.texCoordBuffer : super.getTexCoordBuffer();
    }

    @Override
    public void onInitialized() {
        // Sampler uniforms can only be set while the program is in use; units 0 and 1 match the
        // units uploadFrame uploads Y and chroma to.
        GLES20.glUseProgram(mGLProgId);
        this.yTextureHandle = GLES20.glGetUniformLocation(this.mGLProgId, "YTexSampler");
        GLHelper.checkGlError("glGetUniformLocation:YTexSampler");
        GLES20.glUniform1i(this.yTextureHandle, 0);
        GLHelper.checkGlError("glUniform1i:YTexSampler");
        this.uvTextureHandle = GLES20.glGetUniformLocation(this.mGLProgId, "UVTexSampler");
        GLHelper.checkGlError("glGetUniformLocation:UVTexSampler");
        GLES20.glUniform1i(this.uvTextureHandle, 1);
        GLHelper.checkGlError("glUniform1i:UVTexSampler");

        textureIds = new AtomicIntegerArray(2);
        textureIds.set(0, -1);
        textureIds.set(1, -1);
    }


    /**
     * When uploadFrame finds no pending buffer, the textures already held are drawn again.
     */
    public void drawFrame(float[] texMatrix){
        synchronized (this) {
            if (!frameConsumed) {
                uploadFrame();
                if (textureIds.get(0) != -1) {
                    super.draw(textureIds.get(0), texMatrix);
                }
            }
        }
    }

    public boolean hasPendingFrame(){
        return !frameConsumed;
    }

    @Override
    protected void onDrawArraysPre() {
        // bind uv texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Chroma goes on unit 1 right before drawing, matching the UVTexSampler binding made in
        // onInitialized.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(1));
    }

    public int[] getTextureIds(){
        int[] textures = new int[textureIds.length()];
        for(int i = 0; i < textures.length; i++){
            textures[i] = textureIds.get(i);
        }
        return textures;
    }

    @Override
    public int draw(int texId, float[] texMatrix){
        synchronized (this){
            return super.draw(texId,texMatrix);
        }
    }

    /**
     * Forgets the texture ids without deleting them and returns the oldest pending buffer, if any,
     * to the free queue.
     */
    public void reset(){
        synchronized (this){
            frameConsumed = true;
            textureIds.set(0, -1);
            textureIds.set(1, -1);
            if(pendingBuffers.size() > 0){
                YuvBuffer pending = pendingBuffers.poll();
                if (pending != null) {
                    pending.reset();
                    freeBuffers.add(pending);
                }
            }
        }
    }

    /**
     * The array must hold at least two ids, Y then chroma; these are drawn but not deleted in
     * onDestroy unless uploadFrame has also run.
     */
    public void setTextureIds(int[] textureIds){
        synchronized (this) {
            this.textureIds.set(0, textureIds[0]);
            this.textureIds.set(1, textureIds[1]);
            frameConsumed = false;
        }
    }

    /**
     * Needs a current GL context. Current ids are passed to the upload helpers and replaced by
     * what they return; the chroma texture is half size in each direction, 320x240 for a 640x480
     * frame.
     */
    public boolean uploadFrame() {
        if(pendingBuffers.isEmpty()){
            return false;
        }
        // Tells onDestroy that textures were made here and must be deleted.
        texturesLoaded = true;
        YuvBuffer frame = pendingBuffers.poll();
        // 加载Y的数据
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLHelper.checkGlError("glActiveTexture:GL_TEXTURE0");
        textureIds.set(0, GLProgramUtils.read(frame.yBuffer, frameWidth, frameHeight, textureIds.get(0)));
        GLHelper.checkGlError("gl load Y texture");
        // 加载UV的数据
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLHelper.checkGlError("glActiveTexture:GL_TEXTURE1");
        textureIds.set(1, GLProgramUtils.readUV(frame.uvBuffer, frameWidth / 2, frameHeight / 2, textureIds.get(1)));
        GLHelper.checkGlError("gl load UV texture");
        frame.reset();
        freeBuffers.add(frame);
        return true;
    }

    /**
     * When both buffers are pending the oldest is dropped, so the newest frames win; null comes
     * back only when neither queue holds a buffer.
     */
    private YuvBuffer takeFreeBuffer(){
        if(freeBuffers.isEmpty()){
            // recycle the oldest pending frame when no free buffer is left
            YuvBuffer pending = pendingBuffers.poll();
            if (pending != null) {
                pending.reset();
                freeBuffers.add(pending);
            }
        }
        return freeBuffers.poll();
    }

    /**
     * frame must hold at least width*height*1.5 bytes, Y first and chroma right after; positions
     * are rewound after each put so uploads read from the start.
     */
    public void queueFrame(byte[] frame) {
        YuvBuffer buf = takeFreeBuffer();
        if (buf != null) {
            // 加载数据
            buf.yBuffer.put(frame, 0, frameWidth * frameHeight);
            buf.yBuffer.position(0);
            buf.uvBuffer.put(frame, frameWidth * frameHeight, (int) (frameWidth * frameHeight * 0.5));
            buf.uvBuffer.position(0);
            pendingBuffers.add(buf);
            frameConsumed = false;
        }
    }

    @Override
    public void onDestroy() {
        while (pendingBuffers.size() > 0){
            pendingBuffers.poll();
        }
        while (freeBuffers.size() > 0){
            freeBuffers.poll();
        }
        for(int i = 0; i < bufferPool.length; i++){
            bufferPool[i] = null;
        }
        // Textures are deleted only if uploadFrame created some; ids supplied only through
        // setTextureIds are not deleted here.
        if (texturesLoaded) {
            for (int i = 0; i < textureIds.length(); i++) {
                if (textureIds.get(i) != -1) {
                    GLES20.glDeleteTextures(1, new int[]{textureIds.get(i)}, 0);
                    GLHelper.checkGlError("glDeleteTextures:" + textureIds.get(i));
                    textureIds.set(i, -1);
                }
            }
        }
    }
}
