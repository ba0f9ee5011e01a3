/*
 * Describes how a text bubble is drawn: background image by resource id and name, text color,
 * paddings, direction, line limit, scale mode, and stretch insets for content and image. The
 * constructors that go through init set content insets of 5 dp on each side, zero image insets and
 * ready. fromInner converts a Gson-parsed TextBubbleConfigInner. It resolves the drawable by name,
 * swaps two entries of each inset array and scales the insets by screen density. Any failure in
 * that conversion yields null instead of a config.
 */
package com.velbeno.gifshow.widget.adv.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

import java.io.Serializable;

public final class TextBubbleConfig {
    public int   textColor;
    public int direction;
    public int   paddingLeft;
    public int   paddingTop     = 0;
    public int   paddingRight   = 0;
    public int   paddingBottom  = 0;
    public int   imageResId;
    public String imageName;
    public int   maxLines;
    public int   width;
    public ScaleMode scaleMode;
    /**
     * Set to true only by init; the three-argument, empty and fromInner paths leave it false.
     */
    public boolean ready;
    public boolean inverted;
    public int textSize;
    public int[] contentCapInsets;
    public int[] imageCapInsets;

    public TextBubbleConfig(int dir,int bgImage,String name,ScaleMode scaleMode,int maxLines) {
        // init takes radius, dir, left, top, right, bgImage, name, scaleMode, bottom and maxLines
        // in that order. This form sets only the bottom padding, to 1.
        init(-1,dir,0,0,0,bgImage,name,scaleMode,1,maxLines);
    }

    public TextBubbleConfig(int dir,int left,int bgImage,String name,ScaleMode scaleMode) {
        init(-1,dir,left,0,0,bgImage,name,scaleMode,0,0);
    }

    public TextBubbleConfig(int left, int top, int right, int bgImage, String name, ScaleMode scaleMode) {
        init(-1,0,left,top,right,bgImage,name,scaleMode,0,0);
    }

    /**
     * Skips init, so direction, paddings and maxLines keep their defaults, both inset arrays are
     * null and ready stays false.
     */
    public TextBubbleConfig( int bgImage, String imageName, ScaleMode scaleMode) {
        textColor = -1;
        imageResId = bgImage;
        this.imageName = imageName;
        this.scaleMode = scaleMode;
        contentCapInsets = null;
        imageCapInsets = null;
    }

    private void init(int radius,int dir,int left,int top,int right,int bgImage,String name,ScaleMode scaleMode,int bottom,int maxLines) {
        textColor = -1;
        direction = dir;
        imageResId = bgImage;
        imageName = name;
        this.scaleMode = scaleMode;
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        this.maxLines = maxLines;
        contentCapInsets = new  int[]{
            DisplayUtils.dpToPx(MainApplication.getInstance(), 5.0f), DisplayUtils.dpToPx(MainApplication.getInstance(), 5.0f), DisplayUtils.dpToPx(MainApplication.getInstance(), 5.0f), DisplayUtils.dpToPx(MainApplication.getInstance(), 5.0f)
        };
        imageCapInsets = new int[]{0, 0, 0, 0};
        ready = true;
    }

    public TextBubbleConfig() {
    }

    public static TextBubbleConfig fromInner(TextBubbleConfigInner inner) {
        try {
            TextBubbleConfig textBubbleConfig = new TextBubbleConfig();
            // textColorString must be hex digits without the leading #. parseColor throws on bad
            // input, which the catch below turns into null.
            textBubbleConfig.textColor = Color.parseColor("#" + inner.textColorString);
            // Cuts the name at the first dot, so a.b.png becomes a. A name without a dot makes
            // indexOf return -1 and substring throw, which also ends in null.
            textBubbleConfig.imageName = inner.imageName.substring(0, inner.imageName.indexOf("."));
            // getIdentifier returns 0 when no drawable has that name, and the config is still
            // returned.
            textBubbleConfig.imageResId = MainApplication.getInstance().getResources().getIdentifier(textBubbleConfig.imageName, "drawable", MainApplication.getInstance().getPackageName());
            // The inner object's array is used itself, not copied, so the swap and scaling below
            // change it too. Converting the same inner twice swaps and scales it again.
            textBubbleConfig.contentCapInsets = inner.contentCapInsets;
            if (textBubbleConfig.contentCapInsets == null) {
                textBubbleConfig.contentCapInsets = new int[4];
            }
            // Scale is densityDpi / 480 * 1.6, e.g. 480 dpi gives 1.6 and 240 dpi gives 0.8.
            float scale = ((float) MainApplication.getInstance().getResources().getDisplayMetrics().densityDpi) / 480.0f * 1.6f;
            // Entries 1 and 3 trade places before scaling, so [1, 2, 3, 4] becomes [1, 4, 3, 2].
            int temp = textBubbleConfig.contentCapInsets[1];
            textBubbleConfig.contentCapInsets[1] = textBubbleConfig.contentCapInsets[3];
            textBubbleConfig.contentCapInsets[3] = temp;
            scaleInsets(textBubbleConfig.contentCapInsets, scale);
            textBubbleConfig.imageCapInsets = inner.imageCapInsets;
            if (textBubbleConfig.imageCapInsets == null) {
                textBubbleConfig.imageCapInsets = new int[4];
            }
            int tempInt = textBubbleConfig.imageCapInsets[1];
            textBubbleConfig.imageCapInsets[1] = textBubbleConfig.imageCapInsets[3];
            textBubbleConfig.imageCapInsets[3] = tempInt;
            scaleInsets(textBubbleConfig.imageCapInsets, scale);
            // An unknown id throws IllegalStateException, which is caught below, so the whole
            // config is dropped.
            textBubbleConfig.scaleMode = ScaleMode.valueOf(inner.scaleMode);
            return textBubbleConfig;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    private static void scaleInsets(int[] insets, float scale) {
        for (int i = 0; i < insets.length; i++) {
            // Casting truncates toward zero, e.g. with scale 0.8, 5 becomes 4 and 3 becomes 2.
            insets[i] = (int) (((float) insets[i]) * scale);
        }
    }

    /**
     * Shape of one entry in the JSON config, filled by Gson through the serialized names.
     */
    public static class TextBubbleConfigInner implements Serializable {
        @SerializedName("imageName")
        String imageName;
        @SerializedName("textColorString")
        String textColorString;
        @SerializedName("contentCapInsets")
        int[]  contentCapInsets;
        @SerializedName("imageCapInsets")
        int[]  imageCapInsets;
        @SerializedName("scaleMode")
        int    scaleMode;
        @SerializedName("textDirection")
        private int    textDirection;
    }

    public enum ScaleMode {
        NONE(0), HORIZONTAL(1), VERTICAL(2), BOTH(3);

        int id;

        private ScaleMode( int value) {
            this.id = value;
        }

        /**
         * This overload takes an int id, so it is distinct from the enum's built-in
         * valueOf(String). It searches values in order.
         */
        public static ScaleMode valueOf( int value) {
            for (ScaleMode m : ScaleMode.values()) {
                if (m.id == value) {
                    return m;
                }
            }
            throw new IllegalStateException("Cannot find scale mode, value=" + value);
        }
    }
}
