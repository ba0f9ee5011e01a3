package com.velbeno.gifshow.activity.record;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

import com.velbeno.gifshow.widget.lazy.LazyViewEntry;

import java.util.List;

/**
 * Keeps the camera buttons upright while the screen stays in portrait: each time the device turns
 * to another quarter, the views and the inflated lazy views are rotated against it.
 */
public class ViewRotationController extends OrientationEventListener {
    public List<View> views;
    public List<LazyViewEntry> lazyViews;
    /** The device rotation in degrees, 0, 90, 180 or 270 clockwise. */
    public int rotation;

    public ViewRotationController(Context context, List<View> views, List<LazyViewEntry> lazyViews) {
        super(context);
        this.views = views;
        this.lazyViews = lazyViews;
        enable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int quarter = ((orientation + 45) / 90 % 4) * 90;
        if (quarter == rotation) {
            return;
        }
        rotation = quarter;
        if (views != null) {
            for (View view : views) {
                view.setRotation(-quarter);
            }
        }
        if (lazyViews != null) {
            for (LazyViewEntry entry : lazyViews) {
                if (entry.inflater.isInflated()) {
                    View view = entry.inflater.findView(entry.index);
                    if (view != null) {
                        view.setRotation(-quarter);
                    }
                }
            }
        }
    }
}
