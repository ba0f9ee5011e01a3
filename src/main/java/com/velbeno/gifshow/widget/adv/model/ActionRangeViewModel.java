/*
 * View model for one range on a QRangeView, backed by a RangeItem whose start, end and length
 * place it. Selection lives in the item's enabled flag: the left handle counts as selected when
 * the flag is set. The right handle needs that flag plus the expanded flag, which setExpanded only
 * changes while the item is selected. split turns its touch arguments into left and right values
 * and passes them to an injected RangeSplitter. getExpandRange and getPositions scale the item's
 * values, or the one-side expansion offset, into pixel extents and range edges.
 */
package com.velbeno.gifshow.widget.adv.model;

import com.velbeno.gifshow.widget.adv.MultiPartColorView;
import com.velbeno.gifshow.widget.adv.QRangeView;

import java.util.ArrayList;
import java.util.List;

public final class ActionRangeViewModel extends QRangeView.RangeViewModel<RangeItem> implements Cloneable {
    /**
     * Changed only through setExpanded while the left handle is selected; read by
     * isRightHandleSelected.
     */
    boolean   expanded;
    /**
     * May be null, in which case split returns an empty list.
     */
    RangeSplitter splitter;

    public interface RangeSplitter {
        /**
         * Receives this model and the left and right values computed in split; the list it returns
         * is what split returns.
         */
        List<QRangeView.RangeViewModel<RangeItem>> split(ActionRangeViewModel actionRangeViewModel, double left, double right);
    }

    public ActionRangeViewModel(RangeItem rangeItem, QRangeView.RangeViewModel.RangeStyle rangeStyle,  RangeSplitter splitter) {
        super(rangeItem, rangeStyle);
        this.data = rangeItem;
        this.splitter = splitter;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copyRange();
    }

    @Override
    public final QRangeView.RangeViewModel copyModel() {
        return copyRange();
    }

    public final ActionRangeViewModel copyRange() {
        // The copy gets a fresh item copy, a null style that is then replaced by a copy of this
        // style, and the same splitter. colorParts is always a new list, and it stays empty when
        // this model has none.
        ActionRangeViewModel actionRangeViewModel = new ActionRangeViewModel(this.data != null ? this.data.copyItem() : null, null, this.splitter);
        actionRangeViewModel.style = this.style != null ? this.style.copy() : null;
        actionRangeViewModel.colorParts = new ArrayList();
        if (this.colorParts != null) {
            for (MultiPartColorView.ColorSegment part : this.colorParts) {
                actionRangeViewModel.colorParts.add(part.copy());
            }
        }
        return actionRangeViewModel;
    }

    /**
     * Only a range whose style shows it can be selected.
     */
    public final boolean isSelectable() {
        RangeItem item = (RangeItem) this.data;
        return item != null && item.callback != null && item.callback.visible;
    }

    /**
     * Selection is the item's enabled flag, which the handles read.
     */
    public final void setSelected(boolean selected) {
        ((RangeItem) this.data).enabled = selected;
    }

    @Override
    public final boolean isLeftHandleSelected() {
        return ((RangeItem) this.data).enabled;
    }

    @Override
    public final boolean isRightHandleSelected() {
        // The right handle counts as selected only when the item is enabled and the model is
        // expanded.
        return isLeftHandleSelected() && this.expanded;
    }

    @Override
    public final boolean setExpanded(boolean expanded) {
        // While not selected, the request is ignored and false is returned, so expanded keeps its
        // previous value.
        if (isLeftHandleSelected()) {
            this.expanded = expanded;
            return expanded;
        }
        return false;
    }

    @Override
    public final int getSegmentCount() {
        if (this.data != null) {
            return this.data.index();
        }
        return 0;
    }

    @Override
    public final List<QRangeView.RangeViewModel<RangeItem>> split(int max, boolean leftSide, boolean needTouchFeedback, int min, int screenHeight) {
        double progress;
        List<QRangeView.RangeViewModel<RangeItem>> slice = null;
        // A non-negative screenHeight is measured against the item. On the left side it is taken
        // from start; on the right side it is taken from start plus length. For example,
        // screenHeight 10, start 4 and length 3 give 6 on the left and 3 on the right. Otherwise
        // the fraction min / max is used, e.g. 30 / 120 gives 0.25, and a max of 0 gives Infinity
        // or NaN.
        if (screenHeight >= 0) {
            if (leftSide) {
                progress = ((double) screenHeight) - this.data.start();
            } else {
                progress = (((double) screenHeight) - this.data.start()) - this.data.length();
            }
        } else {
            progress = ((double) min) / ((double) max);
        }
        if (this.splitter != null) {
            double leftValue;
            RangeSplitter rangeSplitter = this.splitter;
            // The left side passes progress as the left value, and the right side passes 0.0.
            // Without touch feedback the right value is forced to 0.0, so a right-side split
            // without feedback passes 0 for both.
            if (leftSide) {
                leftValue = progress;
            } else {
                leftValue = 0.0d;
            }
            if (!needTouchFeedback) {
                progress = 0.0d;
            }
            slice = rangeSplitter.split(this, leftValue, progress);
        } else {
            slice = new ArrayList();
        }
        return slice;
    }

    @Override
    public final int[] getExpandRange(int length, int offset) {
        // Returns an empty array when there is nothing to show. That is a one-side expansion whose
        // offset is not positive, or otherwise an item whose length is not positive.
        if (isOneSideExpanded()) {
            if (this.lastOffset <= 0.0d) {
                return new int[0];
            }
        } else if (this.data.length() <= 0.0d) {
            return new int[0];
        }
        // Index 0 is the width and index 1 is the left edge. The width pads the scaled extent by
        // offset on both sides, and left moves back by one offset. For example, length 1000, start
        // 0.2, item length 0.1 and offset 8 give width 116 and left 192.
        int[] widthAndLeft = new int[2];
        if (isOneSideExpanded()) {
            widthAndLeft[0] = (int) ((((double) length) * this.lastOffset) + ((double) (offset * 2)));
            // A left-side expansion anchors the range at its end and grows it leftward, so its
            // left is end minus lastOffset; otherwise it keeps its start.
            if (this.oneSideExpandMode == QRangeView.RangeViewModel.OneSideExpandMode.Left) {
                widthAndLeft[1] = (int) ((((double) length) * (this.data.end() - this.lastOffset)) - ((double) offset));
            } else {
                widthAndLeft[1] = (int) ((((double) length) * this.data.start()) - ((double) offset));
            }
        } else {
            widthAndLeft[0] = (int) ((((double) length) * this.data.length()) + ((double) (offset * 2)));
            widthAndLeft[1] = (int) ((((double) length) * this.data.start()) - ((double) offset));
        }
        return widthAndLeft;
    }

    @Override
    public final double[] getPositions() {
        double[] positions = new double[2];
        // lastOffset is added only while one side is expanded, on top of the item length. For
        // example, start 0.2 and length 0.1 without expansion give [0.2, 0.3].
        double expandOffset = isOneSideExpanded() ? this.lastOffset : 0.0d;
        positions[0] = getOriginX();
        expandOffset = getOriginX() + expandOffset;
        positions[1] = expandOffset + this.data.length();
        return positions;
    }

    private double getOriginX() {
        // Checks only the mode, not isOneSideExpanded. Left mode starts at end minus lastOffset,
        // the same anchor getExpandRange uses.
        if (this.oneSideExpandMode == QRangeView.RangeViewModel.OneSideExpandMode.Left) {
            return this.data.end() - this.lastOffset;
        }
        return this.data.start();
    }

    @Override
    public final String toString() {
        // Shows the item's span as start to start plus length, followed by each color segment as
        // (start,,,end). A model with no item prints "null".
        StringBuilder cStr = new StringBuilder();
        if (this.colorParts != null) {
            for (MultiPartColorView.ColorSegment cf : this.colorParts) {
                cStr.append("(" + cf.start + ",,," + cf.end + ")");
            }
        }
        if (this.data != null) {
            return "(" + this.data.start() + "," + (this.data.start() + this.data.length()) + ")----->" + cStr.toString();
        }
        return "null";
    }
}
