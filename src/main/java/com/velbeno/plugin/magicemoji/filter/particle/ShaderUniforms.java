/*
 * Caches the uniform locations of one shader program and writes face, size and per-frame values
 * into them. The constructor looks up every named uniform once, optionally the per-face point
 * arrays "face0" onward, and uploads a map of bitmaps as textures keyed by uniform name.
 * setFaceUniforms, setRatio and setFrameUniforms each make the program current before writing,
 * since glUniform calls affect only the program in use. A uniform the shader lacks gets location
 * -1, which GL ignores on upload, so one class serves shaders that use any subset. release deletes
 * the uploaded textures.
 */
package com.velbeno.plugin.magicemoji.filter.particle;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Pair;

import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.filter.AnimationFilter;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.wysaid.a.c;

final class ShaderUniforms
{
  /**
   * When true, contour points are uploaded per face into the "faceN" uniforms found at
   * construction.
   */
  private boolean faceIndexed;
  private int facePitchLocation;
  /**
   * Pairs of (face index, uniform location), kept only for "faceN" uniforms that the shader
   * declares.
   */
  private List<Pair<Integer, Integer>> faceLocations;
  private int faceRollLocation;
  private int faceYawLocation;
  int program;
  private int maxFaces = 4;
  int squareVerticesLocation = -1;
  int coordinatesLocation = -1;
  private int inputImageLocation = -1;
  private int calResLocation = -1;
  private int faceCountLocation = -1;
  /**
   * Pairs of (uniform location, texture name) for the bitmaps uploaded in the constructor, bound
   * from unit 2 upward on each frame.
   */
  private List<Pair<Integer, Integer>> textureBindings = new Vector();
  private int timeLocation = -1;
  private int audioTimeLocation = -1;
  private int lastPointLocation = -1;
  private int touchBeginPointLocation = -1;
  private int touchBeginTimeLocation = -1;
  private int touchEndTimeLocation = -1;
  private int isTouchingLocation = -1;
  private int touchNumLocation = -1;
  private int ratioLocation = -1;
  private int fbRatioLocation = -1;
  private int fbSizeLocation = -1;

  ShaderUniforms(int program, boolean faceIndexed, boolean multiFace)
  {
    this(program, faceIndexed, multiFace, null);
  }

  ShaderUniforms(int program, boolean faceIndexed, boolean multiFace, Map<String, Bitmap> textures)
  {
    this.textureBindings = new Vector();
    this.faceLocations = new Vector();
    this.faceYawLocation = -1;
    this.facePitchLocation = -1;
    this.faceRollLocation = -1;
    this.program = program;
    this.faceIndexed = faceIndexed;
    // multiFace allows "face0" through "face3" to be looked up; otherwise only "face0" is.
    this.maxFaces = multiFace ? 4 : 1;
    this.inputImageLocation = GLES20.glGetUniformLocation(this.program, "inputImage");
    this.timeLocation = GLES20.glGetUniformLocation(this.program, "uTime");
    this.audioTimeLocation = GLES20.glGetUniformLocation(this.program, "uAudioTime");
    this.lastPointLocation = GLES20.glGetUniformLocation(this.program, "lastPoint");
    this.touchBeginPointLocation = GLES20.glGetUniformLocation(this.program, "touchBeginPoint");
    this.touchBeginTimeLocation = GLES20.glGetUniformLocation(this.program, "touchBeginTime");
    this.touchEndTimeLocation = GLES20.glGetUniformLocation(this.program, "touchEndTime");
    this.isTouchingLocation = GLES20.glGetUniformLocation(this.program, "isTouching");
    this.touchNumLocation = GLES20.glGetUniformLocation(this.program, "touchNum");
    this.ratioLocation = GLES20.glGetUniformLocation(this.program, "ratio");
    this.fbRatioLocation = GLES20.glGetUniformLocation(this.program, "fbratio");
    this.fbSizeLocation = GLES20.glGetUniformLocation(this.program, "fbsize");
    this.squareVerticesLocation = GLES20.glGetUniformLocation(this.program, "squareVertices");
    this.coordinatesLocation = GLES20.glGetUniformLocation(this.program, "coordinates");
    this.calResLocation = GLES20.glGetUniformLocation(this.program, "calRes");
    this.faceCountLocation = GLES20.glGetUniformLocation(this.program, "faceCount");
    this.faceRollLocation = GLES20.glGetUniformLocation(this.program, "faceRoll");
    this.faceYawLocation = GLES20.glGetUniformLocation(this.program, "faceYaw");
    this.facePitchLocation = GLES20.glGetUniformLocation(this.program, "facePitch");
    if (faceIndexed)
    {
      for (int face = 0; face < this.maxFaces; face++)
      {
        int location = GLES20.glGetUniformLocation(this.program, "face" + face);
        if (location >= 0)
          this.faceLocations.add(new Pair(Integer.valueOf(face), Integer.valueOf(location)));
      }
    }
    // Each map key is a uniform name; an entry is skipped when the shader lacks that uniform, the
    // bitmap is null or recycled, or loadTexture returns 0.
    if ((textures != null) && (!textures.isEmpty()))
    {
      for (String name : textures.keySet())
      {
        int location = GLES20.glGetUniformLocation(this.program, name);
        Bitmap bitmap = textures.get(name);
        if ((location >= 0) && (bitmap != null) && (!bitmap.isRecycled()))
        {
          int texture = GlUtil.loadTexture(bitmap);
          if (texture != 0)
            this.textureBindings.add(new Pair(Integer.valueOf(location), Integer.valueOf(texture)));
        }
      }
      // Unbinds the 2D texture left bound by the uploads.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
  }

  /**
   * Deletes only the textures uploaded in the constructor, not the input or calRes textures; with
   * none uploaded the count is 0 and nothing is deleted.
   */
  final void release()
  {
    int[] textures = new int[this.textureBindings.size()];
    int i = 0;
    while (i < this.textureBindings.size())
    {
      textures[i] = this.textureBindings.get(i).second.intValue();
      i += 1;
    }
    GLES20.glDeleteTextures(textures.length, textures, 0);
  }

  /**
   * faces may be null, counting as zero faces. pointIndices lists the contour points to send,
   * mapped through AnimationFilter.pointIndexOrder unless rawIndices is true. width and height are
   * the frame size the points are measured in.
   */
  final void setFaceUniforms(FaceDetectResult[] faces, int[] pointIndices, boolean rawIndices, float width, float height)
  {
    GLES20.glUseProgram(this.program);
    int faceCount;
    if (faces == null)
      faceCount = 0;
    else
      faceCount = faces.length;
    GLES20.glUniform1i(this.faceCountLocation, faceCount);
    float[] rolls = new float[faceCount];
    float[] yaws = new float[faceCount];
    float[] pitches = new float[faceCount];
    Arrays.fill(rolls, 0.0F);
    Arrays.fill(yaws, 0.0F);
    Arrays.fill(pitches, 0.0F);
    // face angles are passed to the shader in radians
    for (int i = 0; i < faceCount; i++)
    {
      // Roll is shifted by 180 degrees before conversion, so roll 0 becomes pi and roll -90
      // becomes pi/2; yaw and pitch convert directly, e.g. 90 becomes pi/2.
      rolls[i] = (float)(3.141592653589793D * (faces[i].roll + 180.0F) / 180.0D);
      yaws[i] = (float)(3.141592653589793D * faces[i].yaw / 180.0D);
      pitches[i] = (float)(3.141592653589793D * faces[i].pitch / 180.0D);
    }
    // Uploads faceCount values to each angle array uniform.
    GLES20.glUniform1fv(this.faceRollLocation, faceCount, rolls, 0);
    GLES20.glUniform1fv(this.faceYawLocation, faceCount, yaws, 0);
    GLES20.glUniform1fv(this.facePitchLocation, faceCount, pitches, 0);
    if (this.faceIndexed)
    {
      int pointCount;
      if (pointIndices == null)
        pointCount = 0;
      else
        pointCount = pointIndices.length;
      if (pointCount != 0)
      {
        float[] coords = new float[pointCount * 2];
        // Each faceN uniform reads from faces[N], so a uniform for a face beyond the detected
        // count throws inside the point loop.
        for (Pair<Integer, Integer> faceLocation : this.faceLocations)
        {
          if (coords == null)
            coords = new float[pointCount * 2];
          Arrays.fill(coords, 0.0F);
          for (int i = 0; i < pointCount; i++)
          {
            try
            {
              PointF[] points = faces[faceLocation.first.intValue()].contourPoints;
              int pointIndex = pointIndices[i];
              if (!rawIndices)
                pointIndex = AnimationFilter.pointIndexOrder[pointIndex];
              float x = points[pointIndex].x;
              float y = points[pointIndex].y;
              // normalized texture coordinates with the y axis flipped
              Vec2 point = new Vec2(x / width, 1.0D - y / height);
              coords[i * 2] = ((float)point.x);
              coords[i * 2 + 1] = ((float)point.y);
            }
            catch (Exception e)
            {
              // Once coords is null, every later point of this face also throws, so the whole face
              // is skipped and its uniform keeps its previous value; the next face allocates a
              // fresh array.
              coords = null;
            }
          }
          if (coords != null)
            GLES20.glUniform2fv(faceLocation.second.intValue(), pointCount, coords, 0);
        }
      }
    }
  }

  /**
   * ratio and fbratio both get width / height, e.g. 720 x 1280 gives 0.5625, and fbsize gets the
   * two sizes as a vec2.
   */
  final void setRatio(float width, float height)
  {
    GLES20.glUseProgram(this.program);
    GLES20.glUniform1f(this.ratioLocation, width / height);
    GLES20.glUniform1f(this.fbRatioLocation, width / height);
    GLES20.glUniform2f(this.fbSizeLocation, width, height);
  }

  /**
   * A negative inputTexture or calResTexture leaves its unit untouched. Units 0 and 1 are reserved
   * for these two, and the uploaded textures take units 2, 3 and so on in list order.
   */
  final void setFrameUniforms(float time, float audioTime, int inputTexture, int calResTexture, c lastPoint, float touchBeginTime, c touchBeginPoint, float touchEndTime, int touchNum, int isTouching)
  {
    int textureUnit;
    GLES20.glUseProgram(this.program);
    GLES20.glUniform1f(this.timeLocation, time);
    GLES20.glUniform1f(this.audioTimeLocation, audioTime);
    // The three fields a, b and c of each point object are sent as one vec3.
    GLES20.glUniform3f(this.lastPointLocation, lastPoint.a, lastPoint.b, lastPoint.c);
    GLES20.glUniform3f(this.touchBeginPointLocation, touchBeginPoint.a, touchBeginPoint.b, touchBeginPoint.c);
    GLES20.glUniform1f(this.touchBeginTimeLocation, touchBeginTime);
    GLES20.glUniform1f(this.touchEndTimeLocation, touchEndTime);
    GLES20.glUniform1i(this.touchNumLocation, touchNum);
    GLES20.glUniform1i(this.isTouchingLocation, isTouching);
    textureUnit = 2;
    if (inputTexture >= 0)
    {
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
      GLES20.glUniform1i(this.inputImageLocation, 0);
    }
    if (calResTexture >= 0)
    {
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, calResTexture);
      GLES20.glUniform1i(this.calResLocation, 1);
    }
    for (Pair<Integer, Integer> binding : this.textureBindings)
    {
      GLES20.glActiveTexture(textureUnit + GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, binding.second.intValue());
      GLES20.glUniform1i(binding.first.intValue(), textureUnit);
      // The active texture unit is left at the last one set here.
      textureUnit += 1;
    }
  }
}
