package com.velbeno.gifshow.activity.record;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device orientation while active and turns the buttons of the photo camera against
 * it, so they stay upright and getOrientation tells how the photo is to be turned.
 */
public class ButtonStateController {
    private final OrientationEventListener listener;
    private final List<View> buttons = new ArrayList<>();
    private int orientation;

    public ButtonStateController(Context context, List<View> buttons, List<View> moreButtons) {
        this.buttons.addAll(buttons);
        this.buttons.addAll(moreButtons);
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int quarter = ((degrees + 45) / 90 % 4) * 90;
                if (quarter != orientation) {
                    orientation = quarter;
                    for (View button : ButtonStateController.this.buttons) {
                        button.setRotation(-quarter);
                    }
                }
            }
        };
    }

    /** The device rotation in degrees, 0, 90, 180 or 270 clockwise. */
    public int getOrientation() {
        return orientation;
    }

    public void setActive(boolean active) {
        if (active) {
            listener.enable();
        } else {
            listener.disable();
        }
    }
}
