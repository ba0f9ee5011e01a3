/*
 * Parses a JSON bubble config into a list of TextBubbleConfig. Gson reads a version and a list of
 * shapes, and the version is written into TextBubbleManager.defaultText as a side effect. Each
 * shape is converted by fromInner and kept unless it comes back null.
 */
package com.velbeno.gifshow.widget.adv.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.activity.preview.TextBubbleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextBubbleConfigs implements Serializable {
    private List<TextBubbleConfig> textBubbleConfigs = new ArrayList();

    private static class ConfigPayload {
        @SerializedName("version")
        String version;
        @SerializedName("shapes")
        List<TextBubbleConfig.TextBubbleConfigInner> shapes;
    }

    public List<TextBubbleConfig> getTextBubbleConfigs() {
        // Returns the internal list itself, so changes made by callers alter this object.
        return this.textBubbleConfigs;
    }

    public static TextBubbleConfigs parseFrom( String json) {
        // A null result from Gson or a missing shapes key leads to a NullPointerException below.
        ConfigPayload configPayload = new Gson().fromJson(json, ConfigPayload.class);
        TextBubbleManager.defaultText = configPayload.version;
        TextBubbleConfigs configs = new TextBubbleConfigs();
        Iterator it = configPayload.shapes.iterator();
        while (it.hasNext()) {
            TextBubbleConfig config = TextBubbleConfig.fromInner((TextBubbleConfig.TextBubbleConfigInner) it.next());
            if (config != null) {
                configs.textBubbleConfigs.add(config);
            }
        }
        return configs;
    }
}
