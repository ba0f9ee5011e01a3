package com.velbeno.gifshow.upload;

import android.text.TextUtils;

import com.velbeno.utility.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The form fields sent with a work: who posts it, its caption and the choices made on the share
 * screen. Empty choices are left out.
 */
final class UploadPartsFactory {
    private UploadPartsFactory() {
    }

    /**
     * Returns a new map each time, so a caller may add its own fields to it.
     */
    static Map<String, String> buildParams(UploadInfo info) {
        UploadRequest request = info.mRequest;
        Map<String, String> params = new HashMap<>();
        putIfPresent(params, "token", request.mToken);
        putIfPresent(params, "user_id", request.mUserId);
        putIfPresent(params, "caption", request.mCaption);
        params.put("captionPasted", String.valueOf(request.mCaptionPasted));
        params.put("visibility", request.mVisibility.mUploadParamValue);
        params.put("isTopic", String.valueOf(request.mIsTopic));
        params.put("encodeConfigId", String.valueOf(request.mEncodeConfigId));
        if (request.mForwardTokens != null && request.mForwardTokens.length > 0) {
            params.put("third_platform_tokens", StringUtils.join(",", request.mForwardTokens));
        }
        if (request.mLocationId != 0) {
            params.put("poi", String.valueOf(request.mLocationId));
        }
        if (request.mMagicEmoji != null) {
            putIfPresent(params, "magicFaceId", request.mMagicEmoji.faceId);
        }
        if (request.mMusic != null) {
            putIfPresent(params, "musicId", request.mMusic.id);
            if (request.mMusic.type != null) {
                params.put("musicType", String.valueOf(request.mMusic.type.mValue));
            }
        }
        putIfPresent(params, "coverKey", info.mCoverKey);
        putIfPresent(params, "shareAppPackage", request.mShareAppPackage);
        return params;
    }

    private static void putIfPresent(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
