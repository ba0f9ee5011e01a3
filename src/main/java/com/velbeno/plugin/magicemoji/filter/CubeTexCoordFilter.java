/*
 * Parses a JSON array of objects, each holding an eight-number "cube" list and an eight-number
 * "texCoord" list, into two lists of direct native-order float buffers. The lists are filled in
 * step, so index i of one always pairs with index i of the other. On each draw the target is
 * cleared to transparent black, and the input texture is drawn once per pair with that pair's
 * vertices and texture coordinates in place of the buffers passed in.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sticker that use multiple cube coordinates and texture coordinates.
 */
public final class CubeTexCoordFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilter {

  public final String texCoordKey = "texCoord";
  public final String cubeKey = "cube";
  private List<FloatBuffer> texCoordBuffers = null;
  private List<FloatBuffer> cubeBuffers = null;

  /**
   * Any entry that lacks either key, or whose lists do not hold exactly eight numbers, aborts
   * construction with InvalidParameterException. An empty array yields no pairs, so onDraw then
   * only clears.
   */
  public CubeTexCoordFilter(com.google.gson.JsonArray jsonArray) {
    new com.google.gson.Gson();
    List<Map<String, Object>> result = new com.google.gson.Gson().fromJson(jsonArray,
                                                         new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>(){}.getType());

    texCoordBuffers = new ArrayList<FloatBuffer>();
    cubeBuffers = new ArrayList<FloatBuffer>();

    for (Map<String, Object> p : result){
      List<Number> texCoord = (List<Number>) p.get(texCoordKey);
      List<Number> cube = (List<Number>) p.get(cubeKey);

      if(texCoord != null && cube != null) {
        // Eight floats of four bytes each give four x,y points, one quad. The buffers are direct
        // and native-ordered so GL can read them.
        FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        FloatBuffer texBuffer = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        final int texSize = texCoord.size();
        final int cubeSize = cube.size();
        // The size is checked before any value is read, so cube.get(index) below never goes past
        // the end of a list.
        if (texSize != 8 || cubeSize != 8) {
          throw new InvalidParameterException("error json size");
        }
        texBuffer.position(0);
        cubeBuffer.position(0);
        for (int index = 0; index < 8; ++index) {
          float cubeData = cube.get(index).floatValue();
          float texCoordData = texCoord.get(index).floatValue();
          texBuffer.put(texCoordData);
          cubeBuffer.put(cubeData);
        }
        texCoordBuffers.add(texBuffer);
        cubeBuffers.add(cubeBuffer);
      } else {
        throw new InvalidParameterException("input json not valid");
      }
    }
  }

  @Override
  public final void onDraw(final int cameraTextureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
    GLES20.glClearColor(0, 0, 0, 0);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    // The incoming cubeBuffer and textureBuffer are ignored. Each stored pair is rewound to its
    // first float and drawn in list order over the cleared target.
    for(int i = 0; i < cubeBuffers.size(); i++) {
      cubeBuffers.get(i).position(0);
      texCoordBuffers.get(i).position(0);
      super.onDraw(cameraTextureId, cubeBuffers.get(i), texCoordBuffers.get(i));
    }
  }
}
