package com.velbeno.gifshow.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Button of the detail title bar, showing the icon its layout gives it. Over the photo it shows a
 * white copy of the icon (setBottomResourceId) on top instead; as the bar turns solid (progress 0
 * to 1) the white copy fades into the icon.
 */
public class DetailToolBarButtonView extends ImageView {
    private Drawable bottomDrawable;
    private float progress;

    public DetailToolBarButtonView(Context context) {
        this(context, null);
    }

    public DetailToolBarButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomResourceId(int resId) {
        bottomDrawable = getResources().getDrawable(resId);
        setProgress(progress);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        setImageAlpha((int) (255 * progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bottomDrawable != null) {
            // Placed as the icon is, by its padding and scale type.
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.concat(getImageMatrix());
            bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
            bottomDrawable.setAlpha((int) (255 * (1.0f - progress)));
            bottomDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
