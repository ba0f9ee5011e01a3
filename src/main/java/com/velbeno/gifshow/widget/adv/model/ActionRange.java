/*
 * Adapts an Action to a timeline range model. The left and right edges read and write the action's
 * start time and duration. With no action attached, reads return 0 and writes are ignored.
 * createStyle hands each range its own copy of one shared default color style. copyRange and clone
 * build a range over a copy of the action and carry over selection, visibility, style, handler,
 * active state and color segments.
 */
package com.velbeno.gifshow.widget.adv.model;

import android.graphics.Color;

import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.ITimelineView;
import com.velbeno.gifshow.widget.adv.MultiPartColorView;

import java.util.ArrayList;

public final class ActionRange extends ITimelineView.IRangeView.RangeModel<Action> implements Cloneable {

    /**
     * Holds one shared ColorStyle. createStyle returns a copy of it, so a style changed through
     * one range does not alter this instance.
     */
    public static final class DefaultStyleHolder {
        private static ITimelineView.IRangeView.RangeModel.ColorStyle defaultStyle = new ITimelineView.IRangeView.RangeModel.ColorStyle(Color.parseColor("#CCF19B5D"), Color.parseColor("#CCF19B5D"), Color.parseColor("#CC525252"), Color.parseColor("#CCA04C4E"), 0);

        public static ITimelineView.IRangeView.RangeModel.ColorStyle getDefaultStyle() {
            return defaultStyle;
        }
    }

    @Override
    public final double getLeft() {
        return this.data != null ? this.data.getStartTime() : 0.0;
    }

    @Override
    public final double getRight() {
        // The right value is the action's duration field itself, and setRight writes that same
        // field, so the pair reads back what was set.
        return this.data != null ? this.data.getDuration() : 0.0;
    }

    @Override
    public final ITimelineView.IRangeView.RangeModel.ColorStyle createStyle() {
        return DefaultStyleHolder.getDefaultStyle().copy();
    }

    @Override
    public final void setLeft(double x) {
        if (this.data != null) {
            this.data.setStartTime(x);
        }
    }

    @Override
    public final void setRight(double x) {
        if (this.data != null) {
            this.data.setDuration(x);
        }
    }

    @Override
    public final int getMinWidth() {
        // The minimum width is taken from the action's layer field, or 0 when no action is
        // attached.
        return this.data != null ? ((Action) this.data).layer : 0;
    }

    /**
     * Needs non-null data, because data.copy() is called without a check. Color segments are
     * copied one by one so the copy can change them without touching this range. A null segment
     * list is left unassigned in the copy.
     */
    public final ActionRange copyRange() {
        ActionRange range = new ActionRange(this.data.copy());
        range.rightSelected = this.rightSelected;
        range.leftSelected = this.leftSelected;
        range.visible = this.visible;
        range.style = getStyle().copy();
        range.minWidth = getMinWidth();
        // The handler reference is assigned as is, while the style and the segments are copied.
        range.handler = getHandler();
        range.active = isHandled();
        if (this.colorParts != null) {
            range.colorParts = new ArrayList();
            for (MultiPartColorView.ColorSegment part : this.colorParts) {
                range.colorParts.add(part.copy());
            }
        }
        return range;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Delegates to copyRange, so Object.clone is never used and CloneNotSupportedException is
        // never thrown.
        return copyRange();
    }

    public ActionRange( Action data) {
        super(data);
    }
}
