/*
 * Undoes the newest stroke: removes the last entry of the filter's stroke list and sets dirty,
 * doing nothing when the list is empty.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

public final class RemoveLastStrokeTask implements Runnable {

    final PaintFilter filter;

    public RemoveLastStrokeTask(PaintFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void run() {
        if (filter.strokes.size() != 0) {
            filter.strokes.remove(filter.strokes.size() - 1);
            filter.dirty = true;
        }

    }
}
