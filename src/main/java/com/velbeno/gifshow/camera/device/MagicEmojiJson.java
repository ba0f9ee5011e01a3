/*
 * Turns a magic face, plus the source's chosen image when present, into a JSON string.
 * toJsonString builds on toJson and adds a "detail" object holding the image name and its selected
 * flag under "embed". Both return null instead of throwing when input is missing or JSON building
 * fails.
 */
package com.velbeno.gifshow.camera.device;

import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.MagicEmojiSource;

import org.json.JSONException;
import org.json.JSONObject;

public final class MagicEmojiJson {
    public static final String toJsonString(MagicEmojiSource magicEmojiSource) {
        // A null source or a source without a face yields null.
        if (magicEmojiSource != null) {
            MagicEmoji.MagicFace magicFace = magicEmojiSource.getMagicFace();
            if (magicFace != null) {
                try {
                    JSONObject json = toJson(magicFace);
                    MagicEmojiSource.EmojiImage imageResult = magicEmojiSource.getImageResult();
                    if (imageResult != null) {
                        JSONObject detail = new JSONObject();
                        detail.put("name", imageResult.name);
                        detail.put("embed", imageResult.selected);
                        json.put("detail", detail);
                    }
                    return json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static final JSONObject toJson(MagicEmoji.MagicFace magicFace) {
        if (magicFace != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("name", magicFace.faceName);
                json.put("magicEmojiId", magicFace.faceId);
                // "type" is always the constant "normal".
                json.put("type", "normal");
                json.put("magicFaceTag", magicFace.tag);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
