/*
 * Base drawable for user-placed stickers whose centre, rotation and scale come from a FloatInsets:
 * startX/startY give the centre, endX the rotation in degrees, endY the scale. draw places
 * subclass content at that transform and, when selected, outlines it with a delete icon and
 * optionally a rotate handle; for an inverted TextBubbleDrawable the outline uses colour 0 and the
 * delete icon moves above the top-left corner. Hit tests map each touch back through matrix into
 * the unscaled, unrotated bounds frame, so updateMatrix must run after any transform change, and
 * subclasses call updateBounds once their size is known.
 */
package com.velbeno.gifshow.widget.adv;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.utility.DisplayUtils;

public abstract class StickerDrawable extends Drawable implements Cloneable {
    /**
     * Icons are loaded per instance, shared with copies and compared by identity in equals.
     */
    private final Drawable deleteIcon;
    private final Drawable rotateIcon;
    protected final float handleSize;
    protected final float cornerRadius;
    protected final float strokeWidth;
    private final float touchPadding;
    private final float cornerTouchPadding;
    /**
     * Kept to reload the outline colour on every draw.
     */
    private Resources resources;

    public long actionId;

    /**
     * Transform the sticker was created from; no method here updates it as the sticker changes,
     * and copy gives the copy its own instance.
     */
    private FloatInsets state;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Public so other code can set the transform directly; after changing centre, scale or
     * rotation, updateMatrix must run or hit tests use the old transform.
     */
    public float centerX = 0, centerY = 0, rotation = 0, scale = 1;
    private RectF hitRect = new RectF();
    private final RectF contentRect = new RectF();
    /**
     * Content box at scale 1, centred on the centre, that hit tests compare mapped touches
     * against.
     */
    RectF bounds = new RectF();
    private Matrix matrix = new Matrix();
    /**
     * Drives the outline and, by default, the rotate handle.
     */
    boolean selected;

    public StickerDrawable(Resources res, FloatInsets state, long actionId) {
        resources = res;

        this.actionId = actionId;
        this.state = state;
        // Read before the paint setup below, which divides the stroke by scale; draw sets the
        // stroke again anyway.
        rotation = state.endX;
        scale = state.endY;

        deleteIcon = ResourcesCompat.getDrawable(res, R.drawable.edit_action_delete, null);
        rotateIcon = ResourcesCompat.getDrawable(res, R.drawable.edit_action_rotation_scale, null);
        handleSize = DisplayUtils.dpToPx(MainApplication.getInstance(), 13);
        cornerRadius = DisplayUtils.dpToPx(MainApplication.getInstance(), 2);
        strokeWidth = DisplayUtils.dpToPx(MainApplication.getInstance(), 1);
        touchPadding = DisplayUtils.dpToPx(MainApplication.getInstance(), 5);
        cornerTouchPadding = DisplayUtils.dpToPx(MainApplication.getInstance(), 5);

        paint.setColor(res.getColor(R.color.orange_color));
        paint.setStrokeWidth(strokeWidth / scale);
        paint.setStyle(Paint.Style.STROKE);

        // Only the transform is set; bounds stays empty until a subclass calls updateBounds.
        this.centerX = state.startX;
        this.centerY = state.startY;
    }

    /**
     * subclasses must have called super.updateBounds() if they changed the
     * drawable's content so as to keep hit tests accurate
     */
    protected final void updateBounds() {
        // E.g. 200x100 content centred at (300, 400) gives bounds (200, 350, 400, 450); matrix is
        // then refreshed and a ChangedEvent posted on the default EventBus.
        float halfWidth = getIntrinsicWidth() / 2f;
        float halfHeight = getIntrinsicHeight() / 2f;
        bounds.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        updateMatrix();

        de.greenrobot.event.EventBus.getDefault().post(new StickerDrawable.ChangedEvent(this));
    }

    /**
     * Package-private so subclasses such as ImageStickerDrawable can rebuild the matrix after
     * changing scale.
     */
    void updateMatrix() {
        matrix.reset();

        // undo scale and rotation so we can compare with touch coordinates
        matrix.setScale(1 / scale, 1 / scale, centerX, centerY);
        // Both steps pivot on the centre and the scale is uniform, so their order does not matter;
        // with centre (0, 0), scale 2 and rotation 90, a touch at (0, 20) maps to (10, 0).
        matrix.postRotate(-rotation, centerX, centerY);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        // From here drawing is centred on the origin in intrinsic units, so drawContent must draw
        // around (0, 0).
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.rotate(rotation);

        drawContent(canvas);

        if (isSelected()) {
            if (isInverted()) {
                // Colour 0 has zero alpha, so an inverted bubble shows no outline, only the delete
                // icon.
                paint.setColor(0);
            } else {
                paint.setColor(resources.getColor(R.color.orange_color));
            }
            // Dividing by scale keeps the outline and icons the same size on screen at any scale;
            // the rectangle is grown by half a stroke so the line sits just outside the content.
            float adjustedStrokeWidth = strokeWidth / scale;
            paint.setStrokeWidth(adjustedStrokeWidth);

            contentRect.set(-getIntrinsicWidth() / 2f, -getIntrinsicHeight() / 2f, getIntrinsicWidth() / 2f, getIntrinsicHeight() / 2f);
            contentRect.inset(-adjustedStrokeWidth / 2, -adjustedStrokeWidth / 2);
            canvas.drawRoundRect(contentRect, cornerRadius / scale, cornerRadius / scale, paint);

            float adjustedHandleSize = handleSize / scale;

            if (isInverted()) {
                // Inverted: a 2 * handleSize icon fully above the outline, its left edge 4 dp
                // right of the left side and its bottom 4 dp above the top. The 4 dp offsets are
                // not divided by scale, so they grow on screen with the sticker; isInsideBody uses
                // the same geometry.
                deleteIcon.setBounds((int) (contentRect.left + DisplayUtils.dpToPx(MainApplication.getInstance(), 4)), (int) (contentRect.top - adjustedHandleSize * 2 - DisplayUtils.dpToPx(MainApplication.getInstance(), 4)), (int) (contentRect.left + adjustedHandleSize * 2 + DisplayUtils.dpToPx(MainApplication.getInstance(), 4)), (int) (contentRect.top - DisplayUtils.dpToPx(MainApplication.getInstance(), 4)));
            } else {
                // Otherwise the icon is centred on the top-left corner of the outline.
                deleteIcon.setBounds((int) (contentRect.left - adjustedHandleSize), (int) (contentRect.top - adjustedHandleSize), (int) (contentRect.left + adjustedHandleSize), (int) (contentRect.top + adjustedHandleSize));
            }

            deleteIcon.draw(canvas);

            // Subclasses can override showsRotateHandle to hide the rotate icon.
            if (showsRotateHandle()) {
                rotateIcon.setBounds((int) (contentRect.right - adjustedHandleSize), (int) (contentRect.bottom - adjustedHandleSize), (int) (contentRect.right + adjustedHandleSize), (int) (contentRect.bottom + adjustedHandleSize));
                rotateIcon.draw(canvas);
            }
        }

        // Restores the normal colour after every draw, so the inverted colour 0 applies only
        // within the frame that set it.
        paint.setColor(resources.getColor(R.color.orange_color));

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
        // The hit area follows where draw puts the delete icon: above the top-left corner when
        // inverted, centred on it otherwise. Each is padded by touchPadding, and the touch is
        // mapped into unrotated, unscaled space first, so the icon and padding sizes are divided
        // by scale there, as draw divides the icon's.
        float handle = handleSize / scale;
        float padding = touchPadding / scale;
        if (isInverted()) {
            hitRect.set(bounds.left + DisplayUtils.dpToPx(MainApplication.getInstance(), 4) - padding, bounds.top - handle * 2 - DisplayUtils.dpToPx(MainApplication.getInstance(), 4) - padding, bounds.left + handle * 2 + DisplayUtils.dpToPx(MainApplication.getInstance(), 4) + padding, bounds.top - DisplayUtils.dpToPx(MainApplication.getInstance(), 4) + padding);
        } else {
            hitRect.set(bounds.left - handle - padding, bounds.top - handle - padding, bounds.left + handle + padding, bounds.top + handle + padding);
        }

        float[] point = {x, y};
        matrix.mapPoints(point);
        return !hitRect.isEmpty() && hitRect.contains(point[0], point[1]);
    }

    public final boolean isInsideRotateHandle(float x, float y) {
        // Square centred on the bottom-right corner of bounds, padded by cornerTouchPadding; its
        // sizes are divided by scale, as in isInsideBody.
        float half = (handleSize + cornerTouchPadding) / scale;
        hitRect.set(bounds.right - half, bounds.bottom - half, bounds.right + half, bounds.bottom + half);
        float[] point = {x, y};
        matrix.mapPoints(point);
        return !hitRect.isEmpty() && hitRect.contains(point[0], point[1]);
    }

    /**
     * Whole-content test after mapping the touch into bounds' frame, so a rotated sticker is hit
     * within its drawn outline.
     */
    public final boolean isInsideBounds(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);

        return bounds.contains(point[0], point[1]);
    }

    /**
     * Axis-aligned screen box enclosing the transformed content; the inverse of matrix reapplies
     * scale and rotation, so a rotated sticker yields a box larger than bounds.
     */
    public final RectF getMappedBounds() {
        final RectF mappedBounds = new RectF();
        final Matrix invMatrix = new Matrix();
        matrix.invert(invMatrix);
        invMatrix.mapRect(mappedBounds, bounds);
        return mappedBounds;
    }

    protected abstract void drawContent(Canvas canvas);

    protected boolean isSelected() {
        return selected;
    }

    /**
     * Defaults to the selection state; overriding it lets a subclass hide the rotate icon while
     * selected.
     */
    protected boolean showsRotateHandle() {
        return selected;
    }

    /**
     * Unlike CopyableEditDrawable.copy, the copy keeps the selection state. super.clone is
     * shallow, so state, hitRect, paint, bounds and matrix are replaced with fresh copies, while
     * resources, icons and contentRect stay shared.
     */
    public StickerDrawable copy() {
        StickerDrawable copied;
        try {
            copied = (StickerDrawable) super.clone();
        } catch ( CloneNotSupportedException ignore ) {
            return null;
        }

        copied.actionId = actionId;
        copied.state = new FloatInsets(state.startX, state.startY, state.endX, state.endY);
        copied.selected = selected;
        copied.hitRect = new RectF(hitRect);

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
        // Compares id, transform, bounds, matrix, icons by identity and outline paint; selection
        // and state are not compared.
        return obj instanceof StickerDrawable
                && ((StickerDrawable) obj).actionId == actionId
                && ((StickerDrawable) obj).centerY == centerY
                && ((StickerDrawable) obj).scale == scale
                && ((StickerDrawable) obj).rotation == rotation
                && ((StickerDrawable) obj).deleteIcon == deleteIcon
                && ((StickerDrawable) obj).rotateIcon == rotateIcon
                && ((StickerDrawable) obj).bounds.equals(bounds)
                && ((StickerDrawable) obj).matrix.equals(matrix)
                && ((StickerDrawable) obj).centerX == centerX
                && ((StickerDrawable) obj).paint.getStrokeWidth() == paint.getStrokeWidth()
                && ((StickerDrawable) obj).paint.getStyle() == paint.getStyle()
                && ((StickerDrawable) obj).paint.getColor() == paint.getColor();
    }

    /**
     * True only for a TextBubbleDrawable whose config.inverted is set; draw and isInsideBody use
     * it to move the delete icon, and draw also to hide the outline.
     */
    private boolean isInverted() {
        return this instanceof TextBubbleDrawable && ((TextBubbleDrawable) this).config.inverted;
    }


    /**
     * Posted by updateBounds; as an inner class each event also holds a hidden reference to its
     * enclosing drawable, the same object as owner.
     */
    public final class ChangedEvent {
        public StickerDrawable owner;

        public ChangedEvent(StickerDrawable who) {
            owner = who;
        }
    }

}
