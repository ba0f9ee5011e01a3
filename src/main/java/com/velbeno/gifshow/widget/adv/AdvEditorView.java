package com.velbeno.gifshow.widget.adv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.plugin.impl.edit.ShowHideWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay over the editor's preview that draws the texts and stickers being edited. A tap
 * selects the element under it (through the editor's mediator), a drag moves the selected one,
 * its corner handle turns and scales it, and its delete handle removes it.
 */
public class AdvEditorView extends View {
    public final List<StickerDrawable> elements = new ArrayList<>();
    private AdvEditor mediator;
    private ShowHideWatcher gestureListener;
    private StickerDrawable selected;
    private float lastX;
    private float lastY;
    private boolean turning;
    private boolean moved;

    public AdvEditorView(Context context) {
        super(context);
    }

    public AdvEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdvEditorMediator(AdvEditor mediator) {
        if (this.mediator != null) {
            this.mediator.elementView = null;
        }
        this.mediator = mediator;
        if (mediator != null) {
            mediator.elementView = this;
        }
    }

    /**
     * What watches the editor's panel while the overlay takes the touches.
     */
    public void setGestureListener(ShowHideWatcher listener) {
        this.gestureListener = listener;
    }

    public ShowHideWatcher getGestureListener() {
        return gestureListener;
    }

    public void redraw() {
        invalidate();
    }

    /**
     * Drops every element and the selection.
     */
    public void reset() {
        elements.clear();
        selected = null;
        redraw();
    }

    public StickerDrawable getSelectedDrawable() {
        return selected;
    }

    /**
     * Adds the element, selected when select is set.
     */
    public void addDrawable(StickerDrawable element, boolean select) {
        if (!elements.contains(element)) {
            elements.add(element);
        }
        if (select) {
            select(element);
        } else {
            redraw();
        }
    }

    /**
     * Puts the element in the place of the selected one, or adds it when none is selected.
     */
    public void updateDrawable(StickerDrawable element, boolean select) {
        int index = selected == null ? -1 : elements.indexOf(selected);
        if (index >= 0) {
            elements.set(index, element);
            selected.selected = false;
            selected = null;
        }
        addDrawable(element, select || index >= 0);
    }

    /**
     * The elements of the action oldId now belong to the action newId.
     */
    public void replaceAssetId(long oldId, long newId) {
        for (StickerDrawable element : elements) {
            if (element.actionId == oldId) {
                element.actionId = newId;
            }
        }
    }

    /**
     * Where on the screen the selected element's top is; the view's own place without one.
     */
    public void getEditLocation(int[] location) {
        getLocationOnScreen(location);
        if (selected != null) {
            location[1] += (int) (selected.getMappedBounds().top + getTranslationY());
        }
    }

    public int getEditHeight() {
        return selected == null ? 0 : (int) selected.getMappedBounds().height();
    }

    /**
     * Lifts the view by offset pixels so that the element being edited stays above the keyboard.
     */
    public void scrollForKeyboard(int offset) {
        if (offset > 0) {
            setTranslationY(getTranslationY() - offset);
        }
    }

    public void resetScroll() {
        setTranslationY(0);
    }

    /**
     * Puts the element in the place of the selected one, selected.
     */
    public void setElement(StickerDrawable element) {
        int index = selected == null ? -1 : elements.indexOf(selected);
        if (index >= 0) {
            elements.set(index, element);
            selected = null;
        }
        select(element);
    }

    void select(StickerDrawable element) {
        if (selected != null) {
            selected.selected = false;
        }
        selected = element;
        if (element != null) {
            element.selected = true;
            if (!elements.contains(element)) {
                elements.add(element);
            }
        }
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerDrawable element : elements) {
            element.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediator == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                moved = false;
                turning = selected != null && selected.isInsideRotateHandle(x, y);
                if (selected != null && !turning && selected.isInsideBody(x, y)) {
                    StickerDrawable deleted = selected;
                    elements.remove(deleted);
                    selected = null;
                    redraw();
                    mediator.onElementDeleted(deleted);
                    return true;
                }
                if (!turning) {
                    StickerDrawable hit = mediator.findElementAt(x, y);
                    if (hit != selected) {
                        StickerDrawable previous = selected;
                        select(hit);
                        if (previous != null) {
                            mediator.onElementDeselected(previous);
                        }
                        if (hit != null) {
                            mediator.onElementSelected(hit);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    if (turning) {
                        turn(selected, x, y);
                    } else {
                        selected.centerX += x - lastX;
                        selected.centerY += y - lastY;
                    }
                    selected.updateBounds();
                    moved = true;
                    redraw();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    mediator.notifyChanged();
                }
                turning = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Turns and scales the element as its corner handle moves from the last point to (x, y)
     * around its centre.
     */
    private void turn(StickerDrawable element, float x, float y) {
        double before = Math.hypot(lastX - element.centerX, lastY - element.centerY);
        double after = Math.hypot(x - element.centerX, y - element.centerY);
        if (before > 0 && after > 0) {
            element.scale *= (float) (after / before);
        }
        double angleBefore = Math.toDegrees(Math.atan2(lastY - element.centerY, lastX - element.centerX));
        double angleAfter = Math.toDegrees(Math.atan2(y - element.centerY, x - element.centerX));
        element.rotation += (float) (angleAfter - angleBefore);
    }
}
