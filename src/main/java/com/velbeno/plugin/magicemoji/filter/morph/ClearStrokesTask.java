/*
 * Removes every stroke from the filter and sets its dirty flag; a list that is already empty is
 * left alone.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

public final class ClearStrokesTask implements Runnable {

    final PaintFilter filter;

    public ClearStrokesTask(PaintFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void run() {
        if (filter.strokes.size() != 0) {
            filter.strokes.clear();
            filter.dirty = true;
        }

    }
}
