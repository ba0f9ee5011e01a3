package com.velbeno.gifshow.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The follow icon of the title bar: white over the photo, turning dark as the bar turns solid.
 */
public class FollowImageView extends ImageView {

    public FollowImageView(Context context) {
        super(context);
    }

    public FollowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pair sums to 1: 0/1 at the top of the page, 1/0 once the bar is solid.
     */
    public void setProgress(float progress, float reverseProgress) {
        int shade = (int) (255 * reverseProgress + 64 * progress);
        setColorFilter(Color.rgb(shade, shade, shade));
    }
}
