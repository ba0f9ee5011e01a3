/*
 * RadioGroup whose children can be cut off from touches. While the flag is set, the group
 * intercepts every touch event, so the radio buttons inside get no taps.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

public class KwaiRadioGroup extends RadioGroup {

    public KwaiRadioGroup(Context context) {
        super(context);

    }

    public KwaiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercepting || super.onInterceptTouchEvent(ev);
    }

    /**
     * False by default, which leaves RadioGroup's normal interception in place.
     */
    boolean intercepting;
    public void setInterceptTouchEvent(boolean b){
        this.intercepting = b;
    }
}
