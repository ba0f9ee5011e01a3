/*
 * Sticker that draws one image drawable at its intrinsic size and carries the AdvModel it was made
 * from.
 */
package com.velbeno.gifshow.widget.adv;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.widget.adv.model.stamp.AdvModel;

public final class ImageStickerDrawable extends StickerDrawable {
    public AdvModel model;
    public Drawable image;

    public ImageStickerDrawable(long id, Resources res,
                                FloatInsets state,
                                Drawable image,
                                AdvModel model) {
        super(res, state, id);

        this.model = model;

        this.image = image;
        this.image.setFilterBitmap(true);
        // Can only run after image is set, since bounds come from its intrinsic size; at this
        // point scale is the value the super constructor read from state.endY.
        updateBounds();
        // Scale is reassigned and clamped to 0.1, then the hit-test matrix rebuilt, because
        // updateBounds built it with the unclamped value.
        super.scale = state.endY;
        if (this.scale < 0.1f) this.scale = 0.1f;

        super.updateMatrix();
    }

    @Override
    public final int getIntrinsicWidth() {
        return image.getIntrinsicWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
        return image.getIntrinsicHeight();
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        // Skips drawing when BitmapUtil.isBitmapAlive returns false for the wrapped bitmap.
        if (image instanceof BitmapDrawable) {
            if (!BitmapUtil.isBitmapAlive(((BitmapDrawable) image).getBitmap())) {
                return;
            }
        }

        image.setBounds((int) (0f - image.getIntrinsicWidth() / 2f), (int) (0f - image.getIntrinsicHeight() / 2f), (int) (image.getIntrinsicWidth() / 2f + 0f), (int) (image.getIntrinsicHeight() / 2f + 0f));
        image.draw(canvas);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // The copy shares image and model with the original.
        return ((ImageStickerDrawable) super.copy());
    }
}
