/*
 * Plugin contract for a paint layer that is set up with a View, shown or hidden, and fed touch
 * events. It saves and loads its paint path by a string, gets and sets an int colour, and receives
 * its renderer through setGpuImageHelper.
 */
package com.velbeno.gifshow.plugin.impl.magicemoji;

import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface MagicEmojiPaintHandler extends PluginAvailability {
    int getPaintColor();

    boolean handleOnTouchEvent(View view, MotionEvent motionEvent);

    void hidePaintLayout();

    void init(View view);

    void loadPaintPath(String str);

    void savePaintPath(String str);

    void setGpuImageHelper(MagicRenderer magicRenderer);

    void setPaintColor(int i);

    void showPaintLayout();
}
