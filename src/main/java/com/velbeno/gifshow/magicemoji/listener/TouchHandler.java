/*
 * Named touch handler with a replaceable FrameExtractor controller, a reset call, and an onTouch
 * matching View.OnTouchListener's signature.
 */
package com.velbeno.gifshow.magicemoji.listener;

import android.view.MotionEvent;
import android.view.View;

import com.velbeno.plugin.magicemoji.morphing.FrameExtractor;

public interface TouchHandler {
    FrameExtractor getController();

    String getName();

    void reset();

    void setController(FrameExtractor frameExtractor);

    boolean onTouch(View view, MotionEvent motionEvent);
}
