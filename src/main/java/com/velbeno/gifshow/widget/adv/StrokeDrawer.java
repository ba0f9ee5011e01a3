/*
 * Records freehand drawing as a list of strokes, each a Path with its own copy of the current
 * paint, and draws them in order. currentIndex marks the last stroke that counts; startStroke
 * drops any strokes after it before adding a new one, and continueStroke extends only that one.
 * While eraser mode is on or a counted stroke erases, strokes go into an offscreen bitmap that is
 * kept current as strokes are added or extended and then scaled into the target bounds; otherwise
 * they are drawn straight onto the target canvas.
 */
package com.velbeno.gifshow.widget.adv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.velbeno.gifshow.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public final class StrokeDrawer implements Cloneable {

    /**
     * Template paint; each stroke takes a copy at its start, so later changes affect only new
     * strokes.
     */
    public Paint paint;

    private List<Stroke> strokes = new ArrayList<Stroke>();

    /**
     * Index of the last drawn stroke; -1 means none.
     */
    private int currentIndex = -1;

    /**
     * Built or dropped by setEraser; non-null means strokes render offscreen.
     */
    private Bitmap strokeBitmap;

    private Canvas strokeCanvas;

    private int width;

    private int height;

    private float lastX;

    private float lastY;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public StrokeDrawer(int width, int height) {
        this.width = width;
        this.height = height;

        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);

        setEraser(false);
    }

    public final void setEraser(boolean enabled) {
        paint.setXfermode(enabled ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        // Erasing needs an offscreen bitmap so cleared pixels don't punch through the target canvas.
        if (enabled || hasEraserStroke()) {
            // The bitmap is rebuilt from every counted stroke, and width and height must be
            // positive for createBitmap.
            strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeBitmap);
            strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            drawStrokes(strokeCanvas);
        } else {
            strokeBitmap = null;
            strokeCanvas = null;
        }
    }

    private boolean hasValidStroke() {
        return currentIndex >= 0 && currentIndex < strokes.size();
    }

    public final void startStroke(float x, float y) {
        lastX = x;
        lastY = y;

        // With 3 strokes and currentIndex 1, the index becomes 2, the stroke at 2 is removed and
        // the new stroke takes its place.
        currentIndex++;
        while (currentIndex < strokes.size()) {
            strokes.remove(currentIndex);
        }

        Path path = new Path();
        strokes.add(new Stroke(path, new Paint(paint)));

        path.moveTo(x, y);
        // A tiny closed loop so a tap with no movement still paints a dot.
        path.lineTo(x + 1.0f, y + 1.0f);
        path.lineTo(x - 1.0f, y - 1.0f);
        path.lineTo(x, y);

        // Only the new stroke is drawn on top of the existing offscreen content.
        if (strokeCanvas != null) {
            strokes.get(currentIndex).draw(strokeCanvas);
        }
    }

    public final void continueStroke(float x1, float y1) {
        if (this.hasValidStroke()) {
            Path path = strokes.get(currentIndex).path;
            // x1 and y1 are deltas from the last point: last (100, 50) and delta (10, -4) give
            // (110, 46) with control point (105, 48), so each segment is a straight line.
            float x2 = lastX + x1;
            float y2 = lastY + y1;

            path.quadTo((lastX + x2) / 2.0f, (lastY + y2) / 2.0f, x2, y2);
            lastX = x2;
            lastY = y2;

            if (strokeCanvas != null) {
                // The current path has grown, so the bitmap is cleared and every counted stroke
                // repainted rather than drawing the longer path over its earlier pixels.
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                drawStrokes(strokeCanvas);
            }
        }
    }

    /**
     * Draws nothing until a stroke exists; the offscreen bitmap is scaled into bounds.
     */
    public final void draw(Canvas canvas, Rect bounds) {
        if (this.hasValidStroke()) {
            if (strokeBitmap != null) {
                canvas.drawBitmap(strokeBitmap, null, bounds, BitmapUtil.paint);
            } else {
                drawStrokes(canvas);
            }
        }
    }

    public final void clear() {
        strokes.clear();
        currentIndex = -1;
        // Keeps the current eraser mode while setEraser rebuilds or drops the bitmap for the now
        // empty list.
        setEraser(paint.getXfermode() != null);
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i <= currentIndex; i++) {
            strokes.get(i).draw(canvas);
        }
    }

    private boolean hasEraserStroke() {
        // Only counted strokes matter, so an erasing stroke past currentIndex does not force
        // offscreen drawing.
        for (int i = 0; i <= currentIndex; i++) {
            if (strokes.get(i).paint.getXfermode() != null) {
                return true;
            }
        }
        return false;
    }

    public final StrokeDrawer copy() {
        StrokeDrawer copy = new StrokeDrawer(width, height);
        // addAll copies references, so both drawers share the same Stroke and Path objects.
        copy.strokes.addAll(this.strokes);
        copy.currentIndex = currentIndex;
        copy.paint = new Paint(paint);
        // Called after strokes and currentIndex are set so the new offscreen bitmap includes them.
        copy.setEraser(paint.getXfermode() != null);
        return copy;
    }

    private static final class Stroke {
        public Path path;
        public Paint paint;

        Stroke(Path p, Paint paint) {
            this.path = p;
            this.paint = paint;
        }

        public final void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
