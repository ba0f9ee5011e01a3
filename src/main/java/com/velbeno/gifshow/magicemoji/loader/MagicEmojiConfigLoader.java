/*
 * Finds a params file in an effect workspace directory, reads it and parses it with Gson into a
 * MagicEmojiConfig, returning null when no file is found or nothing parses.
 */
package com.velbeno.gifshow.magicemoji.loader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;

import java.io.File;

public final class MagicEmojiConfigLoader {
    public static MagicEmojiConfig load(String workspace, int width, int height) {
        String path = null;
        if (!TextUtils.isEmpty(workspace)) {
            File workDir = new File(workspace);
            File file;
            // The 720 file is chosen only for an exact 9:16 size: 720×1280 gives 720·16 = 11520
            // and 1280·9 = 11520. Otherwise params.txt is used, then the first name in File.list
            // order, which is unspecified, matching params, one or more characters, then txt.
            if (width * 16 == height * 9 && (file = new File(workDir, "params_720.txt")).exists()) {
                path = file.getAbsolutePath();
            } else {
                file = new File(workDir, "params.txt");
                if (file.exists()) {
                    path = file.getAbsolutePath();
                } else {
                    if (workDir.list() != null && workDir.list().length > 0) {
                        for (String path2 : workDir.list()) {
                            if (path2.matches("^params.+txt$")) {
                                path = workspace + "/" + path2;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (path == null) {
            return null;
        }
        MagicEmojiConfig config = null;
        try {
            // Newlines are stripped before parsing, and the flattened JSON is kept as the config's
            // original data.
            String json = new FileImageLoader().readText(path).replace("\n", "");
            Gson gson = new Gson();
            config = gson.fromJson(json, MagicEmojiConfig.class);
            if (config == null) {
                return null;
            }
            config.setOriginalData(json);
            return config;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return config;
        }
    }
}
