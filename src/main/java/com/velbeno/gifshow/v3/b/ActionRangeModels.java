/*
 * Adapts editor actions to timeline range items. ActionRangeModel wraps an Action payload and
 * takes its start, length, end and index from that action's own timing and layer.
 * RangeModelProvider supplies a range style for an action.
 */
package com.velbeno.gifshow.v3.b;

import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.QRangeView;
import com.velbeno.gifshow.widget.adv.model.RangeItem;

public final class ActionRangeModels {
    public interface RangeModelProvider {
        QRangeView.RangeViewModel.RangeStyle createRangeModel(Action action);
    }

    public static final class ActionRangeModel extends RangeItem<Action> {
        public ActionRangeModel(long startTime, QRangeView.RangeViewModel.RangeStyle callback, Action payload) {
            super(startTime, callback, payload);
        }

        private ActionRangeModel copyModel() {
            // Style and payload are duplicated through their own copy methods; a null style or
            // payload stays null.
            return new ActionRangeModel(startTime, callback != null ? callback.copy() : null, payload != null ? payload.copy() : null);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copyModel();
        }

        @Override
        public RangeItem copyItem() {
            return copyModel();
        }

        @Override
        public double start() {
            // Timing ignores the startTime passed to the constructor and needs a non-null payload.
            return payload.getStartTime();
        }

        @Override
        public double length() {
            return payload.getDuration();
        }

        @Override
        public double end() {
            // A payload that starts at 2.0 with duration 1.5 ends at 3.5.
            return payload.getStartTime() + payload.getDuration();
        }

        public Action.Type getActionType() {
            return payload.type;
        }

        @Override
        public int index() {
            return payload.layer;
        }
    }
}
