package com.velbeno.gifshow.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Button of the detail title bar. Over the photo it shows its white icon; as the bar turns solid
 * (progress 0 to 1) the icon fades into a dark copy of itself.
 */
public class DetailToolBarButtonView extends FrameLayout {
    private final ImageView bottomView;
    private final ImageView topView;

    public DetailToolBarButtonView(Context context) {
        this(context, null);
    }

    public DetailToolBarButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomView = new ImageView(context);
        topView = new ImageView(context);
        topView.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
        addView(bottomView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(topView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setProgress(0.0f);
    }

    public void setBottomResourceId(int resId) {
        bottomView.setImageResource(resId);
        topView.setImageResource(resId);
    }

    public void setProgress(float progress) {
        bottomView.setAlpha(1.0f - progress);
        topView.setAlpha(progress);
    }
}
