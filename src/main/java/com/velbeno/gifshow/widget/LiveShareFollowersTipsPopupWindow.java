/*
 * PopupWindow subclass that only declares a Gravity enum with LEFT, CENTER and AUTO values.
 */
package com.velbeno.gifshow.widget;

import android.widget.PopupWindow;

public final class LiveShareFollowersTipsPopupWindow extends PopupWindow {
    public enum Gravity {
        LEFT,
        CENTER,
        AUTO
    }
}
