/*
 * Builds and keeps the ordered list of text bubble styles shown over the preview. The constructor
 * reads the styles from a raw JSON resource and sorts them by a name order saved in preferences,
 * then puts a fixed set of built-in entries in front. getHeadConfigs and getSelectableConfigs read
 * views of that list, while moveToFront and saveOrder only change and save the name order, so a
 * move shows up in configs only after the next construction.
 */
package com.velbeno.gifshow.activity.preview;

import android.graphics.Color;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.gson.TypeTokens;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfigs;
import com.velbeno.utility.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TextBubbleManager {
  public static String defaultText = "";
  /**
   * Style image names, most recent first; filled from preferences in loadConfigs and the list that
   * saveOrder writes back.
   */
  private List<String> order = new ArrayList<>();
  /**
   * Corner radius for the two round styles; 0 or less means the dimension resource is used
   * instead.
   */
  public float radius;
  /**
   * The text size of the bubbles over the preview, in pixels; 0 leaves each style its own.
   */
  public float textSize;
  public List<TextBubbleConfig> configs = new LinkedList<>();
  /**
   * Set by moveToFront so that saveOrder writes preferences only after a real change.
   */
  private boolean dirty;
  /**
   * Adds the copy entry to the fixed entries and makes the head one entry longer.
   */
  private boolean showCopy;

  public TextBubbleManager(boolean showCopy) {
    this.showCopy = showCopy;
    loadConfigs();
  }

  /**
   * Called from the constructor before any caller can set radius, so radius is 0 here and the
   * dimension resource decides the round styles' radius.
   */
  private void loadConfigs() {
    InputStream inputStream = MainApplication.getInstance().getResources().openRawResource(AppResources.Raw.bubble_config);
    String data = null;
    try {
      data = IoUtils.readFully(new InputStreamReader(inputStream));
    } catch (IOException e) {
      e.printStackTrace();
    }
    TextBubbleConfigs textBubbleConfigs = TextBubbleConfigs.parseFrom(data);
    order.addAll(PreferenceStore.getTextBubbleSequence(TypeTokens.stringListType));
    boolean hasChristmasBubble = false;
    for (String item: order) {
      if (item.startsWith("bubble_christmas_")) {
        hasChristmasBubble = true;
        break;
      }
    }
    // A saved order without the Christmas bubbles gets them put in front.
    if (!hasChristmasBubble) {
      // Each name is inserted at index 0, so counting down from 6 leaves them in ascending order:
      // after the loop the order starts bubble_christmas_1, _2 … _6.
      for (int i = 6; i > 0; i--) {
        order.add(0, "bubble_christmas_" + i);
      }
    }
    // Styles named in the order come first and in that order, and each is removed from the parsed
    // list; whatever is left keeps its file order and goes after them. Names with no matching
    // style are skipped.
    List<TextBubbleConfig> list = textBubbleConfigs.getTextBubbleConfigs();
    Map<String, TextBubbleConfig> temp = new HashMap<>();
    for (TextBubbleConfig textBubbleConfig : list) {
      temp.put(textBubbleConfig.imageName, textBubbleConfig);
    }
    for (String imageName : order) {
      TextBubbleConfig c = temp.get(imageName);
      if (c != null) {
        configs.add(c);
        list.remove(c);
      }
    }
    configs.addAll(list);

    // Fixed entries are inserted at the front, ahead of all resource styles, so their positions do
    // not depend on the saved order.
    configs.add(0,
        new TextBubbleConfig(Color.parseColor("#80000000"), 0, AppResources.Drawable.edit_btn_font_black,
            "banner_text0", TextBubbleConfig.ScaleMode.BOTH));
    configs.add(1,
        new TextBubbleConfig(Color.parseColor("#cdf2a670"), 0, AppResources.Drawable.edit_btn_font_yellow,
            "banner_text1", TextBubbleConfig.ScaleMode.BOTH));
    configs.add(2,
        new TextBubbleConfig(0, Color.parseColor("#26000000"), AppResources.Drawable.edit_btn_font_bold,
            "banner_text2", TextBubbleConfig.ScaleMode.BOTH));
    // Each ++index puts the next entry right after the one before. Without copy, more lands at 3,
    // the gradient styles at 4 to 7 and the round styles at 8 and 9; with copy, everything from
    // more on moves one place down.
    int index = 2;
    if (showCopy) {
      configs.add(++index,
          new TextBubbleConfig(AppResources.Drawable.edit_btn_copy, "banner_cp", TextBubbleConfig.ScaleMode.NONE));
    }
    configs.add(++index, new TextBubbleConfig(AppResources.Drawable.edit_btn_more, "banner_more", TextBubbleConfig.ScaleMode.NONE));
    configs.add(++index,
            new TextBubbleConfig(Color.parseColor("#000000"), Color.parseColor("#FFF0DF"),
                    Color.parseColor("#E4A050"), AppResources.Drawable.bubble_yellowfont_normal, "gradient_text0", TextBubbleConfig.ScaleMode.BOTH));
    configs.add(++index,
            new TextBubbleConfig(Color.parseColor("#000000"), Color.parseColor("#F5EADE"),
                    Color.parseColor("#E9635B"), AppResources.Drawable.bubble_redfont_normal, "gradient_text1", TextBubbleConfig.ScaleMode.BOTH));
    configs.add(++index,
            new TextBubbleConfig(Color.parseColor("#000000"), Color.parseColor("#F0F8FE"),
                    Color.parseColor("#87ADEC"), AppResources.Drawable.bubble_bluefont_normal, "gradient_text2", TextBubbleConfig.ScaleMode.BOTH));
    configs.add(++index,
            new TextBubbleConfig(Color.parseColor("#000000"), Color.parseColor("#FEF0FF"),
                    Color.parseColor("#F19FD7"), AppResources.Drawable.bubble_pinkfont_normal, "gradient_text3", TextBubbleConfig.ScaleMode.BOTH));
    int radius_ = (int)radius;
    if (radius <= 0) {
      radius_ = (int)MainApplication.getInstance().getResources().getDimension(AppResources.Dimen.text_style_circle_rect_radius);
    }
    configs.add(++index, new TextBubbleConfig(Color.parseColor("#3997EF"), AppResources.Drawable.bubble_rectangle_9, "round_text0", TextBubbleConfig.ScaleMode.BOTH, radius_));
    configs.add(++index, new TextBubbleConfig(Color.parseColor("#EE4957"), AppResources.Drawable.bubble_rectangle_10, "round_text1", TextBubbleConfig.ScaleMode.BOTH, radius_));
  }

  /**
   * Returns the first entries of configs, which are always the fixed ones: banner_text0 to 2, then
   * copy when shown, then more, so the count of 5 or 4 stops exactly after the more entry.
   */
  public final List<TextBubbleConfig> getHeadConfigs() {
    List<TextBubbleConfig> selectedConfigs = new ArrayList<>();
    int count = showCopy ? 5 : 4;
    for (int i = 0; i < count; i++) {
      TextBubbleConfig config = configs.get(i);
      selectedConfigs.add(config);
    }
    return selectedConfigs;
  }

  /**
   * Copies every entry except the one whose image is the more button, which keeps the copy entry
   * and all styles.
   */
  public final List<TextBubbleConfig> getSelectableConfigs() {
    List<TextBubbleConfig> configs = new ArrayList<>();
    for (TextBubbleConfig config : this.configs) {
      if (config.imageResId != AppResources.Drawable.edit_btn_more) {
        configs.add(config);
      }
    }
    return configs;
  }

  /**
   * Moves the name to the head of the order, adding it if it was not there, and leaves configs as
   * it is.
   */
  public final void moveToFront(TextBubbleConfig textBubbleConfig) {
    dirty = true;
    order.remove(textBubbleConfig.imageName);
    order.add(0, textBubbleConfig.imageName);
  }

  /**
   * Also writes any Christmas names that loadConfigs added to the order.
   */
  public final void saveOrder() {
    if (dirty) {
      PreferenceStore.setTextBubbleSequence(order);
    }
  }
}
