package com.velbeno.gifshow.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * The like button of the detail page: selected while the photo is liked, with its like count.
 */
public class LikeView extends TextView {

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(QPhoto photo, boolean animate) {
        setSelected(photo.isLiked());
        setText(String.valueOf(photo.entity.likeCount));
        if (animate) {
            ScaleAnimation pop = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(150);
            pop.setRepeatCount(1);
            pop.setRepeatMode(ScaleAnimation.REVERSE);
            startAnimation(pop);
        }
    }
}
