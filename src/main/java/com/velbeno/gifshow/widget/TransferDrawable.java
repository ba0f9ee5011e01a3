/*
 * Wipes from a first drawable to a second along one axis. setSlideOffset stores how many pixels of
 * the second are uncovered and reruns onBoundsChange. That sizes both layers through LayerDrawable
 * and splits the bounds into two clip rectangles at the offset. draw shows only the first drawable
 * at offset 0, only the second when the offset equals the bounds length, and otherwise each one
 * clipped to its part. The drawables stay in place and only the dividing line moves.
 */
package com.velbeno.gifshow.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * 横向或者纵向滑动切换两个drawable.
 *
 */
public final class TransferDrawable extends LayerDrawable {
    /**
     * Side the second drawable enters from: LTR from the left, RTL from the right, TTB from the
     * top, BTT from the bottom.
     */
    public enum TransferDirection {
        LTR,
        RTL,
        TTB,
        BTT
    }

    private Drawable firstDrawable;
    private Drawable secondDrawable;
    private TransferDirection direction;
    /**
     * Pixels of the second drawable uncovered, 0 until set.
     */
    private int slideOffset;
    /**
     * Width or height of the bounds along the slide axis, recomputed on each bounds change.
     */
    private int boundsLength;
    private Rect firstClip;
    private Rect secondClip;

    public TransferDrawable(Drawable firstDrawable, Drawable secondDrawable, TransferDirection direction) {
        super(new Drawable[] {
            firstDrawable, secondDrawable
        });

        this.firstDrawable = firstDrawable;
        this.secondDrawable = secondDrawable;
        this.direction = direction;

        this.firstClip = new Rect();
        this.secondClip = new Rect();
    }

    /**
     * Sets how far the second drawable has slid in along the slide axis and recomputes the clips.
     */
    public void setSlideOffset(int slideOffset) {
        this.slideOffset = slideOffset;
        // Recomputes the clips with the current bounds, so no new bounds are needed.
        onBoundsChange(getBounds());
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = getBounds();

        int clip;
        switch (direction) {
            case RTL:
                boundsLength = bounds.right - bounds.left;
                // Capped at the bounds length so neither clip rectangle leaves the bounds.
                clip = Math.min(boundsLength, slideOffset);
                firstClip.left = bounds.left;
                firstClip.top = bounds.top;
                firstClip.right = bounds.right - clip;
                firstClip.bottom = bounds.bottom;

                // With width 200 and offset 50, the first drawable keeps 0 to 150 and the second
                // shows 150 to 200.
                secondClip.left = bounds.right - clip;
                secondClip.top = bounds.top;
                secondClip.right = bounds.right;
                secondClip.bottom = bounds.bottom;
                break;

            case TTB:
                boundsLength = bounds.bottom - bounds.top;
                clip = Math.min(boundsLength, slideOffset);
                firstClip.left = bounds.left;
                firstClip.top = bounds.top + clip;
                firstClip.right = bounds.right;
                firstClip.bottom = bounds.bottom;

                secondClip.left = bounds.left;
                secondClip.top = bounds.top;
                secondClip.right = bounds.right;
                secondClip.bottom = bounds.top + clip;
                break;

            case BTT:
                boundsLength = bounds.bottom - bounds.top;
                clip = Math.min(boundsLength, slideOffset);
                firstClip.left = bounds.left;
                firstClip.top = bounds.top;
                firstClip.right = bounds.right;
                firstClip.bottom = bounds.bottom - clip;

                secondClip.left = bounds.left;
                secondClip.top = bounds.bottom - clip;
                secondClip.right = bounds.right;
                secondClip.bottom = bounds.bottom;
                break;

            // LTR lands here, with the second drawable entering from the left: width 200 and
            // offset 50 give the second 0 to 50 and the first 50 to 200.
            default:
                boundsLength = bounds.right - bounds.left;
                clip = Math.min(boundsLength, slideOffset);
                firstClip.left = bounds.left + clip;
                firstClip.top = bounds.top;
                firstClip.right = bounds.right;
                firstClip.bottom = bounds.bottom;

                secondClip.left = bounds.left;
                secondClip.top = bounds.top;
                secondClip.right = bounds.left + clip;
                secondClip.bottom = bounds.bottom;
                break;
        }

        // Redraws after any offset or bounds change.
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {

        // At the two ends one drawable is drawn whole, with no clipping.
        if (slideOffset == 0) {
            firstDrawable.draw(canvas);
        } else if (slideOffset == boundsLength) {
            secondDrawable.draw(canvas);
        } else {
            canvas.save();
            canvas.clipRect(firstClip);
            firstDrawable.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.clipRect(secondClip);
            secondDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
