/*
 * Swaps faces within the camera frame itself, using the FaceSwapFilter drawing path. Each tracked
 * face keeps its own vertex positions but samples texture coordinates from face 0's landmarks, so
 * face 0's content is mapped onto every face. The create factory reads the two shader assets and
 * loads the picture and point text from swap_same.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.graphics.Bitmap;

import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;

import java.io.IOException;
import java.util.HashMap;

public final class SwapSameFaceFilter extends FaceSwapFilter {
    private SwapSameFaceFilter(int w, int h, String vs, String fs, Bitmap pic, String points) {
        super(w, h, vs, fs, pic, points);
        maxFaces = 4;
    }

    @Override
    protected final void fillBuffers() {
        positionBuffer.position(0);
        texCoordBuffer.position(0);

        int pointSize = vertexKeys.size() / maxFaces;
        for (int i = 0; i < faceCount * pointSize; ++i) {
            int vertexKey = vertexKeys.get(i);
            // get face index
            int face = 0;
            // Keys are offset by 10000 per face: key 10005 belongs to face 1, point 5.
            for (int idx = 0; idx < maxFaces; ++idx) {
                if (vertexKey >= idx * 10000 && vertexKey < (idx + 1) * 10000) {
                    face = idx;
                    break;
                }
            }
            vertexKey -= 10000 * face;
            HashMap<Integer, Vec2> pointMap = pointsByFace.get(face);
            Vec2 pos = pointMap.get(vertexKey);
            Vec2 position = toClipSpace(pos);

            // Texture coordinates always come from face 0, so each face shows face 0's pixels.
            pointMap = pointsByFace.get(0);
            pos = pointMap.get(vertexKey);
            Vec2 texCoord = toTextureSpace(pos);
            positionBuffer.put(position.x).put(position.y);
            positionBuffer.put(texCoord.x).put(texCoord.y);

            if (!texCoordsUploaded) {
                Vec2 baseUv = basePoints.get(vertexKey);
                texCoordBuffer.put(baseUv.x).put(baseUv.y);
            }
        }
    }

    /**
     * Returns null if reading a shader asset throws IOException.
     */
    public static SwapSameFaceFilter create(Context context, int w, int h, String resourcePath, MagicEmojiConfig.SwapSameFaceConfig config, ResourceReader loader) {
        new AssetImageLoader(context);
        SwapSameFaceFilter filter = null;
        try {
            filter = new SwapSameFaceFilter(
                    w, h,
                    AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("swap_vs.glsl.ex"))),
                    AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open("swap_fs.glsl.ex"))),
                    loader.loadBitmap(resourcePath + "/swap_same/" + config.mPicName),
                    loader.readText(resourcePath + "/swap_same/" + config.mTexName)
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }
}
