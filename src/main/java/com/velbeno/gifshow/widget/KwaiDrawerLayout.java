/*
 * DrawerLayout that stops handling touches while disabled. With isEnabled false, it neither
 * intercepts nor consumes events, so its drawers can't be dragged by touch.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KwaiDrawerLayout extends DrawerLayout {
    public KwaiDrawerLayout(Context context) {
        this(context, null);
    }

    public KwaiDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isEnabled() ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isEnabled() ? false : super.onTouchEvent(ev);
    }
}
