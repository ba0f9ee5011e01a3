/*
 * Base drawable for an on-screen item the user can move, scale, rotate, copy and delete.
 * Subclasses supply the intrinsic size and drawContent. draw places that content at the centre
 * with the current scale and rotation and, when selected, adds an orange outline plus delete, copy
 * and rotate icons at three corners. Hit tests keep bounds as an unscaled, unrotated box around
 * the centre and map each touch into that frame through matrix, which updateMatrix rebuilds after
 * centre, scale or rotation change. bounds stays empty until a subclass calls updateBounds once it
 * can report its size.
 */
package com.velbeno.gifshow.widget.adv;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.utility.DisplayUtils;

public abstract class CopyableEditDrawable extends Drawable implements Cloneable {
    /**
     * Icons are loaded once per instance; copy leaves them shared between original and copy, and
     * equals compares them by identity.
     */
    private final Drawable copyIcon;
    private final Drawable deleteIcon;
    private final Drawable rotateIcon;
    /**
     * Sizes converted from dp to px once: handleSize is half the side of each drawn icon, and the
     * two paddings widen the handle hit squares beyond the icon.
     */
    protected final float handleSize;
    protected final float cornerRadius;
    protected final float strokeWidth;
    private final float touchPadding;
    private final float cornerTouchPadding;

    /**
     * Outline paint only; content and icons draw with their own settings, so setAlpha and
     * setColorFilter affect just the outline.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Transform read by draw and by the hit-test matrix: centre in the host's coordinates,
     * rotation in degrees applied clockwise by canvas.rotate, and a uniform scale that
     * scaleAndRotate keeps at 0.1 or above.
     */
    private float centerX = 0, centerY = 0, rotation = 0, scale = 1;
    /**
     * Scratch rectangles reused on every hit test and draw rather than allocated per call; being
     * final, they stay shared with a copy.
     */
    private final RectF hitRect = new RectF();
    private final RectF contentRect = new RectF();
    /**
     * Content box at scale 1 with no rotation, centred on centerX/centerY; touches are mapped into
     * this frame before testing.
     */
    private RectF bounds = new RectF();
    private Matrix matrix = new Matrix();
    public boolean selected;
    /**
     * When false, draw omits the copy icon and isInsideCopyHandle returns false.
     */
    boolean showCopyHandle = true;

    public CopyableEditDrawable(Resources res, float x, float y) {
        copyIcon = ResourcesCompat.getDrawable(res, R.drawable.edit_action_copy, null);
        deleteIcon = ResourcesCompat.getDrawable(res, R.drawable.edit_action_delete, null);
        rotateIcon = ResourcesCompat.getDrawable(res, R.drawable.edit_action_rotation_scale, null);
        handleSize = DisplayUtils.dpToPx(MainApplication.getInstance(), 13);
        cornerRadius = DisplayUtils.dpToPx(MainApplication.getInstance(), 2);
        strokeWidth = DisplayUtils.dpToPx(MainApplication.getInstance(), 1);
        touchPadding = DisplayUtils.dpToPx(MainApplication.getInstance(), 1);
        cornerTouchPadding = DisplayUtils.dpToPx(MainApplication.getInstance(), 2);

        paint.setColor(res.getColor(R.color.orange_color));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // Only the centre is stored here; bounds stays empty and matrix identity until a subclass
        // calls updateBounds.
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * subclasses must have called super.updateBounds() if they changed the
     * drawable's content so as to keep hit tests accurate
     */
    protected final void updateBounds() {
        // Rebuilds bounds from the current intrinsic size, e.g. 200x100 content centred at (300,
        // 400) gives (200, 350, 400, 450), then refreshes matrix and announces the change on the
        // default EventBus.
        float halfWidth = getIntrinsicWidth() / 2f;
        float halfHeight = getIntrinsicHeight() / 2f;
        bounds.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        updateMatrix();

        de.greenrobot.event.EventBus.getDefault().post(new CopyableEditDrawable.ChangedEvent(this));
    }

    private void updateMatrix() {
        matrix.reset();

        // undo scale and rotation so we can compare with touch coordinates
        matrix.setScale(1 / scale, 1 / scale, centerX, centerY);
        // Because the scale is uniform and both steps pivot on the centre, their order does not
        // matter. With centre (0, 0), scale 2 and rotation 90, a touch at (0, 20) maps to (10, 0),
        // the point draw puts there.
        matrix.postRotate(-rotation, centerX, centerY);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        // From here content and handles draw in a frame centred on the origin, in intrinsic units,
        // so drawContent must draw around (0, 0).
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.rotate(rotation);

        drawContent(canvas);

        if (isSelected()) {
            // Lengths in this frame are multiplied by scale on screen, so dividing by it keeps the
            // outline strokeWidth px wide; at scale 2 the 1 dp stroke is set to 0.5 dp here.
            float adjustedStrokeWidth = strokeWidth / scale;
            paint.setStrokeWidth(adjustedStrokeWidth);

            contentRect.set(-getIntrinsicWidth() / 2f, -getIntrinsicHeight() / 2f, getIntrinsicWidth() / 2f, getIntrinsicHeight() / 2f);
            // Grows the box by half a stroke on each side so the line's inner edge sits on the
            // content edge instead of covering it.
            contentRect.inset(-adjustedStrokeWidth / 2, -adjustedStrokeWidth / 2);
            canvas.drawRoundRect(contentRect, cornerRadius / scale, cornerRadius / scale, paint);

            // Each icon is a square of side 2 * handleSize on screen centred on an outline corner:
            // delete top-left, copy top-right, rotate bottom-right.
            float adjustedHandleSize = handleSize / scale;
            deleteIcon.setBounds((int) (contentRect.left - adjustedHandleSize), (int) (contentRect.top - adjustedHandleSize), (int) (contentRect.left + adjustedHandleSize), (int) (contentRect.top + adjustedHandleSize));
            deleteIcon.draw(canvas);

            if (showCopyHandle) {
                copyIcon.setBounds((int) (contentRect.right - adjustedHandleSize), (int) (contentRect.top - adjustedHandleSize), (int) (contentRect.right + adjustedHandleSize), (int) (contentRect.top + adjustedHandleSize));
                copyIcon.draw(canvas);
            }

            rotateIcon.setBounds((int) (contentRect.right - adjustedHandleSize), (int) (contentRect.bottom - adjustedHandleSize), (int) (contentRect.right + adjustedHandleSize), (int) (contentRect.bottom + adjustedHandleSize));
            rotateIcon.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public final boolean isInsideBody(float x, float y) {
        // Tests the padded square around the top-left corner of bounds, where the delete icon is
        // drawn, after mapping the touch into unrotated, unscaled space; there its sizes are
        // divided by scale, as draw divides the icon's.
        float half = (handleSize + touchPadding) / scale;
        hitRect.set(bounds.left - half, bounds.top - half, bounds.left + half, bounds.top + half);
        float[] point = {x, y};
        matrix.mapPoints(point);
        return !hitRect.isEmpty() && hitRect.contains(point[0], point[1]);
    }

    /**
     * Same test as isInsideBody but centred on the top-right corner, where the copy icon is drawn;
     * false whenever the copy handle is hidden.
     */
    public final boolean isInsideCopyHandle(float x, float y) {
        if (!showCopyHandle) {
            return false;
        }

        float half = (handleSize + touchPadding) / scale;
        hitRect.set(bounds.right - half, bounds.top - half, bounds.right + half, bounds.top + half);
        float[] point = {x, y};
        matrix.mapPoints(point);
        return !hitRect.isEmpty() && hitRect.contains(point[0], point[1]);
    }

    /**
     * Square centred on the bottom-right corner where the rotate icon is drawn, padded by
     * cornerTouchPadding instead of touchPadding.
     */
    public final boolean isInsideRotateHandle(float x, float y) {
        float half = (handleSize + cornerTouchPadding) / scale;
        hitRect.set(bounds.right - half, bounds.bottom - half, bounds.right + half, bounds.bottom + half);
        float[] point = {x, y};
        matrix.mapPoints(point);
        return !hitRect.isEmpty() && hitRect.contains(point[0], point[1]);
    }

    /**
     * Takes the dragged handle position in the host's coordinates. Scale is the touch's distance
     * from the centre over the content's half-diagonal, and rotation the angle between that
     * diagonal and the touch; for 200x100 content a touch at centre + (200, 100) gives scale 223.6
     * / 111.8 = 2 and rotation 0. Unlike updateBounds it posts no ChangedEvent and does not
     * invalidate.
     */
    public final void scaleAndRotate(float x, float y) {
        float halfWidth = getIntrinsicWidth() / 2f;
        float halfHeight = getIntrinsicHeight() / 2f;

        float origDist = PointF.length(halfWidth, halfHeight);
        float currentDist = PointF.length(x - centerX, y - centerY);

        this.scale = currentDist / origDist;

        // atan2 receives x before y, so both angles are measured from the downward axis; touching
        // straight below the centre of 200x100 content gives 63.4 - 0 = 63.4 degrees, turning that
        // corner clockwise onto the touch line.
        rotation = (float) Math.toDegrees(Math.atan2(halfWidth, halfHeight) - Math.atan2(x - centerX, y - centerY));

        // snap to axes every 90 degrees
        if (Math.abs(rotation % 90) < 3) {
            rotation = Math.round(rotation / 90) * 90;
        } else if (Math.abs(rotation % 45) < 3) {
            // ... or every 45 degrees
            rotation = Math.round(rotation / 45) * 45;
        }


        // Lower limit on scale, which also keeps 1 / scale in updateMatrix finite when the touch
        // lands exactly on the centre.
        if (scale < 0.1f) {
            scale = 0.1f;
        }

        updateMatrix();
    }

    public final void move(float dx, float dy) {
        // bounds and centre move together so bounds stays centred; no ChangedEvent is posted.
        bounds.offset(dx, dy);
        centerX += dx;
        centerY += dy;
        updateMatrix();
    }

    /**
     * Whole-content test: the touch is mapped back into bounds' frame, so a rotated or scaled
     * drawable is hit within its drawn outline, not a screen-aligned box.
     */
    public final boolean contains(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);

        return bounds.contains(point[0], point[1]);
    }

    /**
     * Screen-space box for the transformed content: the inverse of matrix reapplies scale and
     * rotation, and mapRect returns the axis-aligned rectangle enclosing the rotated corners, so a
     * 45 degree rotation gives a box larger than the content.
     */
    public final RectF getMappedBounds() {
        final RectF mappedBounds = new RectF();
        final Matrix invMatrix = new Matrix();
        matrix.invert(invMatrix);
        invMatrix.mapRect(mappedBounds, bounds);
        return mappedBounds;
    }

    protected abstract void drawContent(Canvas canvas);

    /**
     * Overridable so subclasses can decide when the outline and handles show.
     */
    protected boolean isSelected() {
        return selected;
    }

    public final void setShowCopyHandle(boolean showHandle) {
        // XOR is true only when the value actually changes, so repeated calls skip invalidateSelf.
        if (showCopyHandle ^ showHandle) {
            showCopyHandle = showHandle;
            invalidateSelf();
        }
    }

    /**
     * super.clone copies every field shallowly; the copy then gets its own paint, bounds and
     * matrix so moving it leaves the original untouched, while icons, hitRect and contentRect stay
     * shared.
     */
    public CopyableEditDrawable copy() {
        CopyableEditDrawable copied;
        try {
            copied = (CopyableEditDrawable) super.clone();
        } catch (CloneNotSupportedException ignore) {
            return null;
        }

        copied.selected = false; // when we copy, the copy should start unselected
        copied.paint = new Paint(paint);
        copied.bounds = new RectF(bounds);
        copied.matrix = new Matrix(matrix);

        return copied;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CopyableEditDrawable
                && ((CopyableEditDrawable) obj).centerX == centerX
                && ((CopyableEditDrawable) obj).centerY == centerY
                && ((CopyableEditDrawable) obj).scale == scale
                && ((CopyableEditDrawable) obj).rotation == rotation
                && ((CopyableEditDrawable) obj).deleteIcon == deleteIcon
                && ((CopyableEditDrawable) obj).copyIcon == copyIcon
                && ((CopyableEditDrawable) obj).rotateIcon == rotateIcon
                && ((CopyableEditDrawable) obj).bounds.equals(bounds)
                && ((CopyableEditDrawable) obj).matrix.equals(matrix)
                && ((CopyableEditDrawable) obj).showCopyHandle == showCopyHandle
                && ((CopyableEditDrawable) obj).paint.getStrokeWidth() == paint.getStrokeWidth()
                && ((CopyableEditDrawable) obj).paint.getStyle() == paint.getStyle()
                && ((CopyableEditDrawable) obj).paint.getColor() == paint.getColor();
    }

    /**
     * Posted by updateBounds; as an inner class each event also holds a hidden reference to its
     * enclosing drawable, the same object as owner.
     */
    public final class ChangedEvent {
        public CopyableEditDrawable owner;

        public ChangedEvent(CopyableEditDrawable who) {
            owner = who;
        }
    }
}
