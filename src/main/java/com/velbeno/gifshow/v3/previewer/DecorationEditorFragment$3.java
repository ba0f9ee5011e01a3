package com.velbeno.gifshow.v3.previewer;

import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.ITimelineView;
import com.velbeno.gifshow.widget.adv.model.ActionRange;

/**
 * Drag and click handling for the timeline of DecorationEditorFragment.
 */
final class DecorationEditorFragment$3 implements ITimelineView.DragListener {
    final DecorationEditorFragment fragment;

    DecorationEditorFragment$3(DecorationEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouchTimeline(double timestamp) {
        this.fragment.getPlayer().pause();
        this.fragment.getPlayer().seekTo(timestamp);
        return true;
    }

    @Override
    public final boolean onDragHandle(ITimelineView.IRangeView.RangeHandler pressedHandler,
                                           final ITimelineView.IRangeView.RangeModel rangeModel, double dx) {
        // Stays -1 unless the LEFT or RIGHT handle is pressed.
        double time = -1.0d;
        if (pressedHandler == ITimelineView.IRangeView.RangeHandler.LEFT) {
            // New left is clamped to [0, getLength() - 0.1], and right shifts by the same offset.
            // Example: left 1.0, length 4.0, dx 0.5 gives left 1.5 and lowers right by 0.5.
            time = Math.max(0.0d, Math.min(rangeModel.getLeft() + dx, rangeModel.getLength() - 0.1d));
            double right = rangeModel.getRight();
            double speedOffset = time - rangeModel.getLeft();
            rangeModel.setLeft(time);
            rangeModel.setRight(right - speedOffset);
        } else if (pressedHandler == ITimelineView.IRangeView.RangeHandler.RIGHT) {
            // Clamped between left + 0.1 and the timeline duration, and right moves by the change
            // from getLength(). Example: length 4.0, dx 1.0, duration 10 gives 5.0 and raises
            // right by 1.0.
            time = Math.min(this.fragment.getEditorData().timelineState.duration, Math.max(rangeModel.getLeft() + 0.1d, rangeModel.getLength() + dx));
            rangeModel.setRight(time - rangeModel.getLength() + rangeModel.getRight());
        }
        this.fragment.getPlayer().seekTo(time);
        this.fragment.mTimelineCoreView.getTimeLineView().updateRange(rangeModel);
        return true;
    }

    @Override
    public final boolean onDragRange(ITimelineView.IRangeView.RangeModel rangeView, double dtime) {
        // With snapping on, both ends are rounded to the nearest whole number before the range is
        // committed.
        if (this.fragment.advEditMediator.getSnapUnit() > 0.0f && rangeView.data != null) {
            rangeView.setLeft(Math.round(rangeView.getLeft()));
            rangeView.setRight(Math.round(rangeView.getRight()));
            this.fragment.mTimelineCoreView.getTimeLineView().updateRange(rangeView);
        }
        this.fragment.mTimelineCoreView.getTimeLineView().scrollToTime(dtime, false);
        this.fragment.mTimelineCoreView.getTimeLineView().commitRange(rangeView);
        return true;
    }

    @Override
    public final boolean onReleaseRange(ITimelineView.IRangeView.RangeModel rangeModel) {
        this.fragment.getPlayer().pause();
        boolean valid = false;
        // Clicking an unselected range clears the old selection and selects its element on the
        // overlay. Returns true only when the range seeks to its start.
        if (!rangeModel.leftSelected) {
            this.fragment.mTimelineCoreView.getTimeLineView().setRangeSelected(null, false);
            this.fragment.mTimelineCoreView.getTimeLineView().selectRange(rangeModel);
            this.fragment.advEditMediator.selectElement(((Action) ((ActionRange) rangeModel).data).element);
        }
        if (rangeModel.seekOnClick) {
            this.fragment.getPlayer().seekTo(rangeModel.getLeft());
            valid = true;
        }
        return valid;
    }
}
