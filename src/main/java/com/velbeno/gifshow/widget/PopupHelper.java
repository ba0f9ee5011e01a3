/*
 * Shows an inflated layout in a full-screen, focusable popup over an activity's window, and a tap
 * on the content dismisses it. show() registers a one-time pre-draw hook and then opens the popup
 * at the top-left of the decor view, so onShown runs just before the content is first drawn.
 * Subclasses override onShown and may use popupWindow directly.
 */
package com.velbeno.gifshow.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public class PopupHelper {
    protected PopupWindow popupWindow;
    private Activity activity;

    public PopupHelper(Activity activity, int layoutID) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(layoutID, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
    }

    public void onShown(PopupHelper popup) {

    }

    public final void show() {
        popupWindow.getContentView().getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the hook fires once per show.
                        popupWindow.getContentView().getViewTreeObserver().removeOnPreDrawListener(this);
                        onShown(PopupHelper.this);
                        // Returning false cancels this drawing pass.
                        return false;
                    }
                });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

}
