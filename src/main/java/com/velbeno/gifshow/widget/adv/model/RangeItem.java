/*
 * Abstract base for an item placed on a range view. Subclasses supply its index, start, end and
 * length. The base holds a start time, a payload, a style, and the enabled flag that
 * ActionRangeViewModel uses as selection state.
 */
package com.velbeno.gifshow.widget.adv.model;

import com.velbeno.gifshow.widget.adv.QRangeView;

public abstract class RangeItem<T> implements Cloneable {
    public final long startTime;
    public final T payload;
    public QRangeView.RangeViewModel.RangeStyle callback;
    public boolean   enabled;

    public abstract int index();

    public abstract double start();

    public abstract double end();

    public abstract double length();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyItem();
    }

    /**
     * Subclasses must override this for clone or ActionRangeViewModel.copyRange to work, since the
     * base throws.
     */
    public RangeItem copyItem(){
        throw new RuntimeException("ActionRangeItem clone method not implements");
    }

    public RangeItem( long startTime,  QRangeView.RangeViewModel.RangeStyle callback,  T payload) {
        this.startTime = startTime;
        this.payload = payload;
        this.callback = callback;
    }
}
