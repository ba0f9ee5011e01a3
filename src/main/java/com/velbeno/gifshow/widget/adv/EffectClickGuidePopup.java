/*
 * Popup showing a guide message from a string resource that closes on the first touch; callers can
 * place its arrow through the exposed indicator view.
 */
package com.velbeno.gifshow.widget.adv;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.utility.ViewUtils;

public final class EffectClickGuidePopup extends PopupWindow {
    public ImageView indicator;

    public EffectClickGuidePopup(Context context, int contentResId) {
        super(context);
        FrameLayout frameLayout = new FrameLayout(context);
        View layout = ViewUtils.inflate(frameLayout, R.layout.popupwindow_effect_click_guide);
        frameLayout.addView(layout);
        ((TextView) layout.findViewById(R.id.tv_content)).setText(contentResId);
        this.indicator = (ImageView) layout.findViewById(R.id.triangle_indicator);
        // Measures with unspecified specs so the content's size is known before the popup is
        // shown.
        frameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        setContentView(frameLayout);
        // -2 is WRAP_CONTENT, so the popup takes the measured content size.
        setWidth(-2);
        setHeight(-2);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // Any touch dismisses the popup; returning false lets the touch continue to normal
        // handling.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                EffectClickGuidePopup.this.dismiss();
                return false;
            }
        });
        // Transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
