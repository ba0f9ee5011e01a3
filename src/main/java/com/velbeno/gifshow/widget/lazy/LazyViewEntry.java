/*
 * Pairs a lazily inflated stub wrapper with an int index; both fields are fixed at construction.
 */
package com.velbeno.gifshow.widget.lazy;

public final class LazyViewEntry {
    public final LazyViewStub inflater;
    public final int index;

    public LazyViewEntry(LazyViewStub inflater, int index) {
        this.inflater = inflater;
        this.index = index;
    }
}
