package com.velbeno.gifshow.camera.device;

import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.MagicEmojiSource;

import org.json.JSONException;
import org.json.JSONObject;

public final class MagicEmojiJson {
    /**
     * Returns null when the source or its face is missing, or on a JSONException. The "detail"
     * object is added only when an image result exists.
     */
    public static final String toJsonString(MagicEmojiSource magicEmojiSource) {
        if (magicEmojiSource != null) {
            MagicEmoji.MagicFace magicFace = magicEmojiSource.getMagicFace();
            if (magicFace != null) {
                try {
                    JSONObject json = toJson(magicFace);
                    MagicEmojiSource.EmojiImage imageResult = magicEmojiSource.getImageResult();
                    if (imageResult != null) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("name", imageResult.name);
                        jSONObject.put("embed", imageResult.selected);
                        json.put("detail", jSONObject);
                    }
                    return json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null face or on a JSONException. "type" is always "normal".
     */
    public static final JSONObject toJson(MagicEmoji.MagicFace magicFace) {
        if (magicFace != null) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("name", magicFace.faceName);
                jSONObject.put("magicEmojiId", magicFace.faceId);
                jSONObject.put("type", "normal");
                jSONObject.put("magicFaceTag", magicFace.tag);
                return jSONObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
