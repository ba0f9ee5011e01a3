/*
 * Warps a makeup image onto every detected face and blends it over the camera frame inside a
 * GPUImage filter chain. Landmarks passed to setSegments are turned, on the GL thread, into a
 * triangle mesh: vertex positions follow the current landmarks, and texture coordinates come from
 * reference points that create reads from a ".tex" file. onDraw renders the input frame into an
 * offscreen scene texture and draws the mesh with a separate makeup program into a double-sized
 * framebuffer that samples that scene. It then restores the caller's framebuffer and composites
 * the scene and the makeup with alpha blending. Other threads reach GL only through three
 * RunnableQueues drained at the start of onDraw; an optional background thread cycles an image
 * sequence by swapping the makeup texture.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Package-private fields are read and written directly by the anonymous runnables and by the
 * sequence thread started in create, not only by this class's methods.
 */
public final class GPUImageMakeupFilter extends GPUImageFilter implements EffectSettings, Blendable {
   /**
    * One snippet per blend mode, indexed by BlendMode.value() in create and substituted for the
    * "[draw]" placeholder of the makeup fragment shader, so every mode value must fall inside this
    * array.
    */
   private static final String[] DRAW_SHADERS = new String[]{"\n\t\t\t\t\tgl_FragColor = texture2D(bgImage, overlayCoordinate).rrrr * color.a\n\t\t\t\t\t\t\t+ color * (1.0 - texture2D(bgImage, overlayCoordinate).rrrr);\n\n\t\t\t\t", "\n\t\t\t\t\tgl_FragColor = color.a * color\n\t\t\t\t\t\t\t+ (1.0 - color.a) * texture2D(bgImage, overlayCoordinate).rrrr;\n\n\t\t\t\t", "\n\t\t\t\t\tgl_FragColor = texture2D(bgImage, overlayCoordinate).rrrr * color.a;\n\n\t\t\t\t", "\n\t\t\t\t\tgl_FragColor = color + texture2D(bgImage, overlayCoordinate);\n\n\t\t\t\t"};
   /**
    * Full-screen quad geometry used for the final composite passes; filled once in the constructor
    * and never modified afterwards.
    */
   private final FloatBuffer screenCubeBuffer;
   private final FloatBuffer screenTextureBuffer;
   private int frameWidth = 0;
   private int frameHeight = 0;
   /**
    * Makeup bitmap size in pixels, used by create to normalise reference points into 0..1 texture
    * coordinates.
    */
   private int bitmapWidth = 0;
   private int bitmapHeight = 0;
   private String vertexShader;
   private String fragmentShader;
   PointMapper coordMapper;
   private Bitmap makeupBitmap;
   long lastFrameTime;
   protected boolean faceDetected;
   protected int faceMode;
   /**
    * Face index to landmark map: indices 0..100 are the detected points, and base index + 200
    * holds derived extended points; the map is cleared and rebuilt on each landmark update.
    */
   HashMap<Integer, Map<Integer, Vec2>> frameLandmarks = new HashMap();
   /**
    * Number of faces in the latest update; zero makes onDraw pass the input straight through
    * without drawing makeup.
    */
   int frameCount = 0;
   /**
    * Landmark indices in mesh order: drawIndices follows this order, and GL_TRIANGLES reads it in
    * groups of three, so each consecutive triple forms one triangle. Repeated indices are allowed.
    */
   List<Integer> pointIndices = new ArrayList();
   /**
    * Landmark index to normalised texture coordinate in the makeup bitmap, filled by create before
    * onInit reads it.
    */
   Map<Integer, Vec2> referencePoints = new HashMap();
   /**
    * -1 means no texture yet; the id may instead point at a cached sequence frame owned by
    * sequenceTextureIds.
    */
   int makeupTextureId = -1;
   int maskTextureId = -1;
   private int maskTextureLocation;
   private int useMaskLocation;
   private int sceneFramebufferId = -1;
   private int sceneTextureId = -1;
   private int makeupFramebufferId = -1;
   private int makeupFramebufferTextureId = -1;
   /**
    * Caller's framebuffer binding and viewport, captured in onDraw so they can be restored after
    * the offscreen passes.
    */
   private IntBuffer savedFramebuffer = IntBuffer.allocate(1);
   private int[] savedViewport = new int[4];
   private Blendable.BlendMode blendMode;
   private int blendModeLocation;
   private boolean debugTiming;
   /**
    * Extended index to distance ratio, computed once in onInit and applied to each face in
    * setSegments.
    */
   HashMap<Integer, Float> pointScales;
   private int positionVbo;
   private int texCoordVbo;
   private int indexVbo;
   List<Integer> drawIndices;
   /**
    * Face count at the last texture-coordinate and index upload; onDraw re-uploads those buffers
    * only when frameCount differs from it.
    */
   private int lastUploadedFrameCount;
   /**
    * When set, the clock advances a fixed 67 ms per drawn frame instead of following wall time,
    * which also paces the image sequence.
    */
   protected boolean useFixedFrameStep;
   /**
    * Face count for which textureCoordBuffer and drawIndices were last rebuilt on the update side.
    */
   int uploadedFrameCount;
   private RunnableQueue updateQueue;
   private RunnableQueue textureQueue;
   RunnableQueue frameQueue;
   private int bgImageLocation;
   private int makeupProgramId;
   private int makeupImageLocation;
   private int makeupTextureCoordLocation;
   HashMap<Integer, Integer> sequenceTextureIds;
   /**
    * Maps face * 2000 + landmark index to its vertex slot, so its size is the number of vertices
    * uploaded each frame.
    */
   HashMap<Integer, Integer> vertexIndexMap;
   FloatBuffer positionBuffer;
   FloatBuffer textureCoordBuffer;
   long currentTimeMs;
   /**
    * Smoothers are created only for LIP and PUPIL points; the code shown only switches them off
    * when faces are lost.
    */
   HashMap<Integer, PointSmoother> pointStates;
   int sequenceIndex;
   /**
    * Read by the sequence thread on every loop pass; onDestroy clears it to end that loop.
    */
   volatile boolean running;

   /**
    * Builds the mesh index list from the makeup types and throws InvalidParameterException when
    * the types are null or empty, a size is negative, or the bitmap is null. Zero sizes are
    * accepted.
    */
   private GPUImageMakeupFilter(int width, int height, Bitmap bitmap, List<MakeupType> types, String vs, String fs) {
      this.blendMode = BlendMode.NORMAL;
      this.debugTiming = false;
      this.pointScales = new HashMap();
      this.positionVbo = -1;
      this.texCoordVbo = -1;
      this.indexVbo = -1;
      this.drawIndices = new ArrayList();
      this.lastUploadedFrameCount = 0;
      this.useFixedFrameStep = false;
      this.uploadedFrameCount = 0;
      this.updateQueue = new RunnableQueue();
      this.textureQueue = new RunnableQueue();
      this.frameQueue = new RunnableQueue();
      this.makeupProgramId = -1;
      this.sequenceTextureIds = new HashMap();
      this.vertexIndexMap = new HashMap();
      this.positionBuffer = null;
      this.textureCoordBuffer = null;
      this.currentTimeMs = 0L;
      this.pointStates = new HashMap();
      this.sequenceIndex = 0;
      this.running = true;
      this.frameWidth = width;
      this.frameHeight = height;
      this.vertexShader = vs;
      this.fragmentShader = fs;
      if (types != null && types.size() != 0 && width >= 0 && height >= 0 && bitmap != null) {
         this.makeupBitmap = bitmap;
         this.bitmapWidth = this.makeupBitmap.getWidth();
         this.bitmapHeight = this.makeupBitmap.getHeight();

         for (MakeupType type : types) {
            switch(type) {
            // LIP and PUPIL are the only types that also register a PointSmoother for each of
            // their points.
            case LIP:
               for (int index : FaceIndices.LIP) {
                  this.pointIndices.add(index);
                  this.pointStates.put(index, new PointSmoother(1.5F));
               }
               break;
            case PUPIL:
               for (int index : FaceIndices.PUPIL) {
                  this.pointIndices.add(index);
                  this.pointStates.put(index, new PointSmoother(1.5F));
               }
               break;
            case OUTTERFACE:
            case OUTERFACE:
               for (int index : FaceIndices.OUTER_FACE) {
                  this.pointIndices.add(index);
               }
               break;
            case OUTTERFACEEX:
            case OUTERFACEEX:
               for (int index : FaceIndices.OUTER_FACE) {
                  this.pointIndices.add(index);
               }
               break;
            case INNERFACE:
               for (int index : FaceIndices.INNER_FACE) {
                  this.pointIndices.add(index);
               }
               break;
            case INNERMOUTH:
               for (int index : FaceIndices.INNER_MOUTH) {
                  this.pointIndices.add(index);
               }
               break;
            // MAINFACE appends both the outer and the inner index lists, in that order, so the two
            // meshes share vertices through the dedup done in setSegments.
            case MAINFACE:
               for (int index : FaceIndices.OUTER_FACE) {
                  this.pointIndices.add(index);
               }

               for (int index : FaceIndices.INNER_FACE) {
                  this.pointIndices.add(index);
               }
            }
         }

         // Capacity is pointIndices.size() * 2 floats * 4 bytes * 4; for 30 indices that is 960
         // bytes, or 240 floats, enough for 120 two-float vertices.
         this.positionBuffer = ByteBuffer.allocateDirect(this.pointIndices.size() * 2 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
         this.textureCoordBuffer = ByteBuffer.allocateDirect(this.pointIndices.size() * 2 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
         this.screenCubeBuffer = ByteBuffer.allocateDirect(FaceMesh.FULL_SCREEN_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
         // Rewinding to 0 makes GL read the quad from its first float.
         this.screenCubeBuffer.put(FaceMesh.FULL_SCREEN_VERTICES).position(0);
         this.screenTextureBuffer = ByteBuffer.allocateDirect(FaceMesh.FULL_SCREEN_TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
         this.screenTextureBuffer.put(FaceMesh.FULL_SCREEN_TEXTURE_COORDS).position(0);
      } else {
         throw new InvalidParameterException("error parameter for makeup");
      }
   }

   /**
    * The mapper reads frameWidth and frameHeight each time it maps a point, so it follows later
    * size changes without being rebuilt.
    */
   private void createCoordMapper() {
      this.coordMapper = this.new PixelToGlMapper();
   }

   // Creates the frame-sized scene framebuffer and the double-sized makeup framebuffer.
   private void initFramebuffers() {
      // The -1 guard makes repeated calls do nothing; onOutputSizeChanged resets the id to force
      // recreation at the new size.
      if (this.sceneFramebufferId == -1) {
         int[] framebuffers = new int[1];
         int[] textures = new int[1];
         GLES20.glGenFramebuffers(1, framebuffers, 0);
         GLES20.glGenTextures(1, textures, 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
         // Null data allocates texture storage without uploading pixels; the texture is filled
         // when rendered into.
         GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.frameWidth, this.frameHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer)null);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
         GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
         this.sceneFramebufferId = framebuffers[0];
         this.sceneTextureId = textures[0];
         framebuffers = new int[1];
         textures = new int[1];
         GLES20.glGenFramebuffers(1, framebuffers, 0);
         GLES20.glGenTextures(1, textures, 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
         // The makeup target is twice the frame width and height and is read back through linear
         // filtering during the full-screen composite.
         GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.frameWidth * 2, this.frameHeight * 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer)null);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
         GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
         this.makeupFramebufferId = framebuffers[0];
         this.makeupFramebufferTextureId = textures[0];
      }

   }

   @Override
   public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer) {
      if(this.isInitialized()) {
         if(this.useFixedFrameStep) {
            this.currentTimeMs += 67L;
         } else {
            this.currentTimeMs = System.currentTimeMillis();
         }

         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
         // Queued work is applied here on the GL thread before any drawing, so landmark buffers,
         // sequence frame swaps and texture uploads posted earlier take effect in this frame.
         this.updateQueue.runLatest();
         this.frameQueue.runLatest();
         this.textureQueue.runAll();
         GLES20.glUseProgram(this.mGLProgId);
         // With no faces, the frame is drawn once with the base program, with no offscreen passes.
         if(this.frameCount == 0) {
            super.onDraw(textureId, cubeBuffer, textureCubeBuffer);
         } else {
            // The caller's binding and viewport are saved because the next passes redirect
            // rendering to the filter's own framebuffers.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.savedFramebuffer);
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, IntBuffer.wrap(this.savedViewport));
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.sceneFramebufferId);
            GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Renders the input frame into the scene texture, which is then sampled as bgImage on
            // unit 0.
            super.onDraw(textureId, cubeBuffer, textureCubeBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.makeupFramebufferId);
            GLES20.glViewport(0, 0, this.frameWidth * 2, this.frameHeight * 2);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            int sceneTexture = this.sceneTextureId;
            long startTime = System.currentTimeMillis();
            GLES20.glUseProgram(this.makeupProgramId);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sceneTexture);
            GLES20.glUniform1i(this.bgImageLocation, 0);
            // The mask id stays -1 until its queued upload has run, so useMask is 0 until then.
            if(this.maskTextureId > 0) {
               GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
               GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.maskTextureId);
               GLES20.glUniform1i(this.maskTextureLocation, 4);
               GLES20.glUniform1i(this.useMaskLocation, 1);
            } else {
               GLES20.glUniform1i(this.useMaskLocation, 0);
            }

            GLES20.glUniform1i(this.blendModeLocation, this.blendMode.value());
            this.positionBuffer.position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.positionVbo);
            // Positions are re-uploaded every frame because they follow the moving landmarks; the
            // byte size is vertices * 2 floats * 4 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.vertexIndexMap.size() * 2 * 4, this.positionBuffer, GLES20.GL_STATIC_DRAW);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            // Texture coordinates depend only on the reference points and the face count, so they
            // are uploaded only when the face count has changed.
            if(this.lastUploadedFrameCount != this.frameCount) {
               this.textureCoordBuffer.position(0);
               GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordVbo);
               GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.vertexIndexMap.size() * 2 * 4, this.textureCoordBuffer, GLES20.GL_STATIC_DRAW);
            } else {
               GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordVbo);
            }

            GLES20.glVertexAttribPointer(this.makeupTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(this.makeupTextureCoordLocation);
            // Queues an upload that runs only at the next textureQueue drain, so on this frame the
            // id is usually still -1 and the binding below is skipped.
            if(this.makeupTextureId == -1) {
               this.setMakeupBitmap(this.makeupBitmap);
            }

            if(this.makeupTextureId >= 0) {
               GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
               GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.makeupTextureId);
               GLES20.glUniform1i(this.makeupImageLocation, 3);
            }

            if(this.lastUploadedFrameCount != this.frameCount) {
               // Indices are stored as unsigned shorts, matching the GL_UNSIGNED_SHORT type passed
               // to glDrawElements.
               ShortBuffer indexBuffer = ByteBuffer.allocateDirect(this.drawIndices.size() * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
               Iterator iterator = this.drawIndices.iterator();

               while(iterator.hasNext()) {
                  Integer index = (Integer)iterator.next();
                  indexBuffer.put((short)index.intValue());
               }

               indexBuffer.position(0);
               GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexVbo);
               GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.drawIndices.size() * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
            } else {
               GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexVbo);
            }

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.drawIndices.size(), GLES20.GL_UNSIGNED_SHORT, 0);
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.makeupTextureCoordLocation);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            // Recording the face count here keeps the conditional uploads above from repeating
            // until the face count changes again.
            this.lastUploadedFrameCount = this.frameCount;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            if(this.debugTiming) {
               LogUtil.INFO.log("onDraw time for makeup:" + (System.currentTimeMillis() - startTime));
            }

            // Restores the caller's target before the composite so the output lands where the
            // chain expects it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer.get(0));
            GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Draws the scene first, then the makeup texture on top with GL_ONE and
            // GL_ONE_MINUS_SRC_ALPHA blending.
            super.onDraw(this.sceneTextureId, this.screenCubeBuffer, this.screenTextureBuffer);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(1, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            super.onDraw(this.makeupFramebufferTextureId, this.screenCubeBuffer, this.screenTextureBuffer);
            GLES20.glDisable(GLES20.GL_BLEND);
         }
      }

   }

   @Override
   public final void onInit() {
      super.onInit();
      this.makeupProgramId = OpenGlUtils.linkProgram(this.vertexShader, this.fragmentShader);
      this.makeupTextureCoordLocation = GLES20.glGetAttribLocation(this.makeupProgramId, "makeupTextureCoordinate");
      this.makeupImageLocation = GLES20.glGetUniformLocation(this.makeupProgramId, "makeupImage");
      this.bgImageLocation = GLES20.glGetUniformLocation(this.makeupProgramId, "bgImage");
      this.blendModeLocation = GLES20.glGetUniformLocation(this.makeupProgramId, "blendMode");
      this.maskTextureLocation = GLES20.glGetUniformLocation(this.makeupProgramId, "maskTexture");
      this.useMaskLocation = GLES20.glGetUniformLocation(this.makeupProgramId, "useMask");
      // Only queues the upload; the texture is created at the next onDraw drain.
      if(this.makeupBitmap != null && !this.makeupBitmap.isRecycled()) {
         this.setMakeupBitmap(this.makeupBitmap);
      }

      int[] buffers = new int[3];
      GLES20.glGenBuffers(3, buffers, 0);
      this.positionVbo = buffers[0];
      this.texCoordVbo = buffers[1];
      this.indexVbo = buffers[2];
      this.initFramebuffers();
      Vec2 center;
      // Scales are computed once, and only when reference point 99 is present, because every ratio
      // is measured from that point.
      if(this.pointScales.size() <= 0 && (center = this.referencePoints.get(Integer.valueOf(99))) != null) {
         // Extended points are stored at base index + 200; their scale is measured relative to point 99.
         for (int baseIndex : FaceIndices.EXTENDED_POINTS) {
            int extendedIndex = baseIndex + 200;
            if(this.referencePoints.containsKey(Integer.valueOf(extendedIndex)) && this.referencePoints.containsKey(Integer.valueOf(baseIndex))) {
               Vec2 extended = this.referencePoints.get(Integer.valueOf(extendedIndex));
               Vec2 base = this.referencePoints.get(Integer.valueOf(baseIndex));
               // Most ratios use x distances, while 209 and 297 use y. For example, with center x
               // 100, base x 150 and extended x 175, the scale is (175-100)/(150-100) = 1.5.
               float scale = extendedIndex != 209 && extendedIndex != 297?(extended.x - center.x) / (base.x - center.x):(extended.y - center.y) / (base.y - center.y);
               this.pointScales.put(Integer.valueOf(extendedIndex), Float.valueOf(scale));
            }
         }
      }

      // Starts the clock at zero in fixed-step mode so that sequence pacing counts from the first
      // frame.
      if(this.useFixedFrameStep) {
         this.currentTimeMs = 0L;
      } else {
         this.currentTimeMs = System.currentTimeMillis();
      }

   }

   /**
    * A recycled bitmap is ignored entirely, and a null bitmap clears the field without queuing
    * anything.
    */
   private void setMakeupBitmap(final Bitmap bitmap) {
      if(bitmap == null || !bitmap.isRecycled()) {
         this.makeupBitmap = bitmap;
         if(this.makeupBitmap != null) {
            this.textureQueue.enqueue(new Runnable() {
               @Override
               public final void run() {
                  // The -1 check means only the first queued upload creates a texture; a later
                  // call does nothing while an id exists.
                  if(GPUImageMakeupFilter.this.makeupTextureId == -1 && !bitmap.isRecycled()) {
                     GPUImageMakeupFilter.this.makeupTextureId = GlUtil.loadMipmapTexture(bitmap);
                  }

               }
            });
         }

      }
   }

   /**
    * Deletes the current makeup texture unless it is a cached sequence frame, which must survive
    * for reuse. The id is not reset; callers overwrite it right after.
    */
   private void releaseMakeupTexture() {
      if(this.makeupTextureId > 0 && !this.sequenceTextureIds.containsValue(Integer.valueOf(this.makeupTextureId))) {
         GLES20.glDeleteTextures(1, new int[]{this.makeupTextureId}, 0);
      }
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      this.running = false;
      int[] ids = new int[]{this.makeupTextureId};
      GLES20.glDeleteTextures(1, ids, 0);
      Iterator iterator = this.sequenceTextureIds.values().iterator();

      while(iterator.hasNext()) {
         Integer textureId = (Integer)iterator.next();
         ids = new int[]{textureId.intValue()};
         GLES20.glDeleteTextures(1, ids, 0);
      }

      this.makeupTextureId = -1;
      ids = new int[]{this.sceneTextureId};
      GLES20.glDeleteTextures(1, ids, 0);
      ids = new int[]{this.sceneFramebufferId};
      GLES20.glDeleteFramebuffers(1, ids, 0);
      ids = new int[]{this.makeupFramebufferTextureId};
      GLES20.glDeleteTextures(1, ids, 0);
      ids = new int[]{this.makeupFramebufferId};
      GLES20.glDeleteFramebuffers(1, ids, 0);
      ids = new int[]{this.maskTextureId};
      GLES20.glDeleteTextures(1, ids, 0);
      this.maskTextureId = -1;
      GLES20.glDeleteBuffers(3, new int[]{this.positionVbo, this.texCoordVbo, this.indexVbo}, 0);
      GLES20.glDeleteProgram(this.makeupProgramId);
   }

   @Override
   public final void onOutputSizeChanged(int width, int height) {
      if(width != this.mOutputWidth || height != this.mOutputHeight) {
         this.mOutputWidth = width;
         this.mOutputHeight = height;
         if(this.sceneFramebufferId > 0) {
            int[] ids = new int[]{this.sceneTextureId};
            GLES20.glDeleteTextures(1, ids, 0);
            ids = new int[]{this.sceneFramebufferId};
            GLES20.glDeleteFramebuffers(1, ids, 0);
            ids = new int[]{this.makeupFramebufferTextureId};
            GLES20.glDeleteTextures(1, ids, 0);
            ids = new int[]{this.makeupFramebufferId};
            GLES20.glDeleteFramebuffers(1, ids, 0);
         }

         this.frameWidth = width;
         this.frameHeight = height;
         this.sceneFramebufferId = -1;
         this.sceneTextureId = -1;
         this.initFramebuffers();
      }

   }

   @Override
   public final void setSegments(final FaceDetectResult[] results) {
      List<Vec3> angles = new ArrayList();
      final List<Vec2> points;
      if(results != null && results.length != 0) {
         points = new ArrayList();

         for (FaceDetectResult result : results) {
            points.addAll(MorphHelper.toMorphPointsAlt(result));
            angles.add(new Vec3(result.yaw, result.pitch, result.roll));
         }
      } else {
         points = Collections.emptyList();
      }

      if(points != null && points.size() != 0) {
         this.updateQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
               // Each detected face contributes 101 landmarks.
               GPUImageMakeupFilter.this.frameCount = points.size() / 101;
               GPUImageMakeupFilter.this.frameLandmarks.clear();

               for(int face = 0; face < GPUImageMakeupFilter.this.frameCount; ++face) {
                  // Point 99 of each face is the center used to place that face's extended points.
                  Vec2 center = points.get(101 * face + 99);
                  Map<Integer, Vec2> landmarks = GPUImageMakeupFilter.this.frameLandmarks.get(Integer.valueOf(face));
                  if(landmarks == null) {
                     landmarks = new HashMap();
                     GPUImageMakeupFilter.this.frameLandmarks.put(Integer.valueOf(face), landmarks);
                  }

                  for(int point = 0; point < 101; ++point) {
                     landmarks.put(Integer.valueOf(point), points.get(face * 101 + point));
                  }

                  for (int baseIndex : FaceIndices.EXTENDED_POINTS) {
                     int extendedIndex = baseIndex + 200;
                     if(GPUImageMakeupFilter.this.pointScales.containsKey(Integer.valueOf(extendedIndex))) {
                        Vec2 base = landmarks.get(Integer.valueOf(baseIndex));
                        // Extended point = center + (base - center) * scale; for center (100,200),
                        // base (150,200) and scale 1.5 this gives (175,200).
                        landmarks.put(Integer.valueOf(extendedIndex), center.copy().addScaled(base.copy().subtract(center), GPUImageMakeupFilter.this.pointScales.get(Integer.valueOf(extendedIndex)).floatValue()));
                     }
                  }
               }

               GPUImageMakeupFilter.this.positionBuffer.position(0);
               // With an unchanged face count, the texture coordinates and indices from the
               // previous build are kept, and only positions are rewritten.
               if(GPUImageMakeupFilter.this.uploadedFrameCount != GPUImageMakeupFilter.this.frameCount) {
                  GPUImageMakeupFilter.this.textureCoordBuffer.position(0);
                  GPUImageMakeupFilter.this.drawIndices.clear();
               }

               GPUImageMakeupFilter.this.vertexIndexMap.clear();
               int vertexCount = 0;

               for(int face = 0; face < GPUImageMakeupFilter.this.frameCount; ++face) {
                  Iterator iterator = GPUImageMakeupFilter.this.pointIndices.iterator();

                  while(iterator.hasNext()) {
                     Integer pointIndex = (Integer)iterator.next();
                     // Vertices are keyed per face with a stride of 2000.
                     int vertexKey = face * 2000 + pointIndex.intValue();
                     // A landmark listed twice becomes one vertex. For pointIndices
                     // [5,7,9,7,9,11], face 0 gives slots 0,1,2,3 and drawIndices [0,1,2,1,2,3],
                     // and face 1's vertices start at slot 4.
                     if(!GPUImageMakeupFilter.this.vertexIndexMap.containsKey(Integer.valueOf(vertexKey))) {
                        Vec2 landmark = GPUImageMakeupFilter.this.frameLandmarks.get(Integer.valueOf(face)).get(pointIndex);
                        Vec2 position = GPUImageMakeupFilter.this.coordMapper.map(landmark);
                        GPUImageMakeupFilter.this.positionBuffer.put(position.x);
                        GPUImageMakeupFilter.this.positionBuffer.put(position.y);
                        if(GPUImageMakeupFilter.this.uploadedFrameCount != GPUImageMakeupFilter.this.frameCount) {
                           // The texture coordinate depends only on the landmark index, so every
                           // face samples the same region of the makeup image.
                           Vec2 reference = GPUImageMakeupFilter.this.referencePoints.get(pointIndex);
                           GPUImageMakeupFilter.this.textureCoordBuffer.put(reference.x);
                           GPUImageMakeupFilter.this.textureCoordBuffer.put(reference.y);
                           GPUImageMakeupFilter.this.drawIndices.add(Integer.valueOf(vertexCount));
                        }

                        GPUImageMakeupFilter.this.vertexIndexMap.put(Integer.valueOf(vertexKey), Integer.valueOf(vertexCount));
                        ++vertexCount;
                     } else if(GPUImageMakeupFilter.this.uploadedFrameCount != GPUImageMakeupFilter.this.frameCount) {
                        GPUImageMakeupFilter.this.drawIndices.add(GPUImageMakeupFilter.this.vertexIndexMap.get(Integer.valueOf(vertexKey)));
                     }
                  }
               }

               GPUImageMakeupFilter.this.uploadedFrameCount = GPUImageMakeupFilter.this.frameCount;
            }
         });
      } else {
         this.updateQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
               // Zero faces makes onDraw pass the frame through; the smoothers are marked
               // inactive.
               GPUImageMakeupFilter.this.frameCount = 0;
               GPUImageMakeupFilter.this.frameLandmarks.clear();
               Iterator iterator = GPUImageMakeupFilter.this.pointStates.values().iterator();

               while(iterator.hasNext()) {
                  ((PointSmoother)iterator.next()).active = false;
               }

            }
         });
      }

   }

   @Override
   public final void setEnabled(boolean enabled) {
      this.faceDetected = enabled;
      this.createCoordMapper();
   }

   @Override
   public final void setRange(int start, int end) {
   }

   @Override
   public final void setLevel(int level) {
      this.faceMode = level;
      this.createCoordMapper();
   }

   /**
    * Returns null when config is null or an asset fails to load. The filter it returns has its
    * reference points, optional sequence thread and mask upload already set up.
    */
   public static GPUImageMakeupFilter create(Context context, int frameWidth, int frameHeight, final String rootDir, String effectDir, MagicEmojiConfig.MakeupConfig config, final ResourceReader resourceReader) {
      if(config == null) {
         return null;
      } else {
         final GPUImageMakeupFilter filter;
         new AssetImageLoader(context);
         // valueOf throws IllegalArgumentException for a mode name that matches no BlendMode
         // constant.
         BlendMode mode = BlendMode.valueOf(config.mBlendMode.toUpperCase(Locale.US));

         try {
            Bitmap bitmap = resourceReader.loadBitmap(rootDir + "/" + effectDir + "/" + config.mFileName + ".png");
            // The PNG is tried first and the JPG only when that load returns null.
            Bitmap makeupBitmap = bitmap == null ? resourceReader.loadBitmap(rootDir + "/" + effectDir + "/" + config.mFileName + ".jpg") : bitmap;
            String fragmentShader = AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("makeup_fs.glsl.ex")));
            // The shader assets are decrypted, and the mode-specific blend snippet and draw
            // snippet replace the "[blend]" and "[draw]" placeholders.
            String blendShader = AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("blend/anim_" + mode.toString().toLowerCase(Locale.US) + ".glsl.ex")));
            filter = new GPUImageMakeupFilter(frameWidth, frameHeight, makeupBitmap, parseMakeupTypes(config.mTypes), AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("makeup_vs.glsl.ex"))), fragmentShader.replace("[blend]", blendShader).replace("[draw]", DRAW_SHADERS[mode.value()]));
         } catch (IOException e) {
            e.printStackTrace();
            return null;
         }

         // Each entry reads "index:x,y" in makeup bitmap pixels.
         for (String entry : resourceReader.readText(rootDir + "/" + effectDir + "/" + config.mFileName + ".tex").split(";")) {
            // Entries that are empty after removing spaces and newlines, such as one after a
            // trailing ";", are skipped.
            if(entry != null && entry.replaceAll(" ", "").replaceAll("\n", "").length() != 0) {
               String[] parts = entry.split(":");
               Integer index = Integer.valueOf(Integer.parseInt(parts[0].trim()));
               String[] coords = parts[1].split(",");
               float x = Float.parseFloat(coords[0]);
               float y = Float.parseFloat(coords[1]);
               Vec2 point = new Vec2(x, y);
               // A point at (256,128) in a 512x512 bitmap becomes (0.5,0.25).
               filter.referencePoints.put(index, new Vec2(point.x / (float)filter.bitmapWidth, point.y / (float)filter.bitmapHeight));
            }
         }

         if(config.mSequenceItem != null) {
            final ArrayList<File> frameFiles = new ArrayList();

            for(int frame = 0; frame < config.mSequenceItem.mFrameCount; ++frame) {
               // Frame 7 of folder "name" resolves to "name_007.png" inside rootDir/name.
               frameFiles.add(new File(rootDir + File.separator + config.mSequenceItem.mFolderName, String.format(Locale.US, "%s_%03d.png", new Object[]{config.mSequenceItem.mFolderName, Integer.valueOf(frame)})));
            }

            long totalDuration = config.mSequenceItem.mTotalDuration;
            final int frameTotal = frameFiles.size();
            // Integer division: a total of 1000 ms over 10 frames gives 100 ms per frame.
            final long frameDuration = totalDuration / (long)frameTotal;
            (new Thread() {
               @Override
               public final void run() {
                  if(frameFiles != null && frameFiles.size() != 0) {
                     while(filter.running) {
                        // Polls every 10 ms on the filter's clock: with frameDuration 100 and
                        // lastFrameTime 0, it sleeps at 85 ms (95 < 100) and advances at 90 ms. An
                        // interrupt skips the sleep and advances.
                        if(filter.currentTimeMs - filter.lastFrameTime + 10L < frameDuration) {
                           try {
                              Thread.sleep(10L);
                              continue;
                           } catch (InterruptedException e) {
                           }
                        }

                        filter.lastFrameTime = filter.currentTimeMs;
                        boolean cached;
                        // Locked because the queued loader writes this map from the GL thread.
                        synchronized(filter.sequenceTextureIds) {
                           cached = filter.sequenceTextureIds.containsKey(Integer.valueOf(filter.sequenceIndex));
                        }
                        if(cached) {
                           // A cached frame only swaps the texture id, releasing any non-sequence
                           // makeup texture first, and the index wraps to 0 at frameTotal.
                           filter.frameQueue.enqueue(new Runnable() {
                              @Override
                              public final void run() {
                                 filter.releaseMakeupTexture();
                                 filter.makeupTextureId = filter.sequenceTextureIds.get(Integer.valueOf(filter.sequenceIndex)).intValue();
                                 filter.sequenceIndex++;
                                 if(filter.sequenceIndex == frameTotal) {
                                    filter.sequenceIndex = 0;
                                 }

                              }
                           });
                        } else {
                           // An uncached frame is decoded and uploaded on the GL thread, cached
                           // under the lock, and its bitmap is recycled once uploaded.
                           filter.frameQueue.enqueue(new Runnable() {
                              @Override
                              public final void run() {
                                 File file = frameFiles.get(filter.sequenceIndex);
                                 Bitmap frameBitmap = resourceReader.loadBitmap(file.getAbsolutePath());
                                 if(frameBitmap != null) {
                                    int textureId = OpenGlUtils.loadTexture(frameBitmap, -1, false);
                                    synchronized(filter.sequenceTextureIds) {
                                       filter.sequenceTextureIds.put(Integer.valueOf(filter.sequenceIndex), Integer.valueOf(textureId));
                                    }
                                    frameBitmap.recycle();
                                    filter.releaseMakeupTexture();
                                    filter.makeupTextureId = filter.sequenceTextureIds.get(Integer.valueOf(filter.sequenceIndex)).intValue();
                                 }
                                 // The index advances even when the bitmap fails to load, so a
                                 // missing frame is skipped rather than retried immediately.
                                 filter.sequenceIndex++;
                                 if(filter.sequenceIndex == frameTotal) {
                                    filter.sequenceIndex = 0;
                                 }

                              }
                           });
                        }
                     }

                  }
               }
            }).start();
         }

         if(config.mMaskFileName != null) {
            // The bitmap is read now, but its texture is created on the GL thread at the next
            // textureQueue drain.
            final Bitmap maskBitmap = resourceReader.loadBitmap(rootDir + "/" + effectDir + "/" + config.mMaskFileName);
            filter.textureQueue.enqueue(new Runnable() {
               @Override
               public final void run() {
                  if(maskBitmap != null && !maskBitmap.isRecycled()) {
                     filter.maskTextureId = OpenGlUtils.loadTexture(maskBitmap, -1, true);
                  }

               }
            });
         }

         // The blend mode is set after construction, replacing the NORMAL default from the
         // constructor.
         filter.blendMode = mode;
         return filter;
      }
   }

   /**
    * Names are matched case-insensitively, and unknown names are dropped; an all-unknown list
    * yields an empty result that makes the constructor throw.
    */
   private static List<MakeupType> parseMakeupTypes(List<String> names) {
      List<MakeupType> types = new ArrayList();
      Iterator iterator = names.iterator();

      while(iterator.hasNext()) {
         final String name = (String)iterator.next();

         try {
            types.add(MakeupType.valueOf(name.toUpperCase(Locale.US)));
         } catch (IllegalArgumentException e) {
         }
      }

      return types;
   }

   /**
    * Each spelling variant is handled by the same case branch as its counterpart in the
    * constructor's switch.
    */
   public static enum MakeupType {
      OUTTERFACE,
      OUTERFACE,
      MAINFACE,
      OUTTERFACEEX,
      OUTERFACEEX,
      INNERFACE,
      INNERMOUTH,
      LIP,
      PUPIL
   }

   /**
    * Converts pixel landmarks to clip space with y flipped; in a 720x1280 frame, (360,320) maps to
    * (0.0,0.5).
    */
   final class PixelToGlMapper implements PointMapper {
      @Override
      public final Vec2 map(Vec2 point) {
         return new Vec2(point.x / (float)GPUImageMakeupFilter.this.frameWidth * 2.0F - 1.0F, (1.0F - point.y / (float)GPUImageMakeupFilter.this.frameHeight) * 2.0F - 1.0F);
      }
   }
}
