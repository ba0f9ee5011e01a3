/*
 * Draws section headers in a RecyclerView using the sticky-headers library's parts: the position
 * calculator decides where a header starts and its bounds, the header provider supplies header
 * views and the renderer draws them. getItemOffsets reserves space in front of an item when a new
 * header starts at its position or at up to headerCount - 1 positions before it. onDraw draws a
 * header for the first visible child when its header id is not negative, and for every visible
 * item that starts a header, and records each drawn rectangle by position. When headerAdapter is
 * set and dataSource reports one item, adapter positions are first shifted back past the header
 * views.
 */
package com.velbeno.gifshow.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.velbeno.gifshow.recycler.widget.HeaderFooterAdapter;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Emptied at the start of each onDraw, so it only holds the rectangles of the latest draw
     * pass, keyed by the shifted position.
     */
    private final SparseArray<Rect> decorationRects;
    private final com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter dataSource;
    private final com.timehop.stickyheadersrecyclerview.caching.HeaderProvider viewProvider;
    private final com.timehop.stickyheadersrecyclerview.util.OrientationProvider orientationHelper;
    private final com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer drawer;
    private final com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator offsetHelper;
    private final com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator headerDecorator;

    private final int headerCount;
    /**
     * Set directly by callers after construction; while null, positions are used unshifted.
     */
    public HeaderFooterAdapter headerAdapter;

    public StickyHeaderDecoration(com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter dataSource, int headerCount) {
        // Each private constructor in the chain adds one collaborator, ending with the
        // field-setting one.
        this(dataSource, new com.timehop.stickyheadersrecyclerview.util.LinearLayoutOrientationProvider(), new com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator(), 3);
    }

    private StickyHeaderDecoration(com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter dataSource, com.timehop.stickyheadersrecyclerview.util.OrientationProvider orientationHelper,
                                  com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator offsetHelper, int headerCount) {
        // The HeaderViewCache built here becomes the header provider used both for offsets and for
        // drawing.
        this(dataSource, orientationHelper, offsetHelper, new com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer(orientationHelper),
                new com.timehop.stickyheadersrecyclerview.caching.HeaderViewCache(dataSource, orientationHelper), headerCount);
    }

    private StickyHeaderDecoration(com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter dataSource, com.timehop.stickyheadersrecyclerview.util.OrientationProvider orientationHelper,
                                  com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator offsetHelper, com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer drawer,
                                  com.timehop.stickyheadersrecyclerview.caching.HeaderProvider viewProvider, int headerCount) {
        // The position calculator is given the same provider, orientation and dimension helpers as
        // the decoration itself, so all of them see the same header views.
        this(dataSource, drawer, orientationHelper, offsetHelper, viewProvider,
                new com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator(dataSource, viewProvider, orientationHelper, offsetHelper), headerCount);
    }

    private StickyHeaderDecoration(com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter dataSource, com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer drawer,
                                  com.timehop.stickyheadersrecyclerview.util.OrientationProvider orientationHelper, com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator offsetHelper,
                                  com.timehop.stickyheadersrecyclerview.caching.HeaderProvider viewProvider, com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator headerDecorator,
                                  int headerCount) {
        this.headerCount = headerCount;
        this.decorationRects = new SparseArray<>();
        this.dataSource = dataSource;
        this.orientationHelper = orientationHelper;
        this.viewProvider = viewProvider;
        this.drawer = drawer;
        this.offsetHelper = offsetHelper;
        this.headerDecorator = headerDecorator;
    }

    /**
     * Reserves room for a header in front of items that start a new header.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The base call zeroes outRect, which is what items that start no header keep.
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);

        // With a headerAdapter and dataSource.getItemCount() == 1, positions are shifted past the header
        // views to index the data source: 2 header views turn position 5 into 3. Header views
        // themselves get no offset.
        if (headerAdapter != null && dataSource.getItemCount() == 1) {
            itemPosition -= headerAdapter.headers.size();
            // Header views themselves return here with that zero offset.
            if (itemPosition < 0) return;
        }

        // Example with headerCount 3 and position 7: positions 7, 6 and 5 are checked, and if
        // several start a header, the last one checked (5) decides the offset.
        for (int i = 0; i <= headerCount - 1; i++) {
            if (headerDecorator.hasNewHeader(itemPosition - i, false)) {
                View header = viewProvider.getHeader(parent, itemPosition - i);
                int itemOrientation = orientationHelper.getOrientation(parent);
                Rect decorMargins = new Rect();
                decorMargins.set(0, 0, 0, 0);
                // decorMargins start at zero and offsetHelper writes the header's margins into
                // them.
                offsetHelper.initMargins(decorMargins, header);


                // 1 = vertical
                if (itemOrientation == 1) {
                    // Example: a header 48 high with top and bottom margins of 4 reserves 56.
                    outRect.top = header.getHeight() + decorMargins.top + decorMargins.bottom;
                } else {
                    outRect.left = header.getWidth() + decorMargins.left + decorMargins.right;
                }
            }
        }
    }

    /**
     * Draws the headers of the visible items and remembers where each one was drawn.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Cleared before the early return too, so an empty list leaves no stale rectangles.
        decorationRects.clear();

        // Nothing is drawn when the list has no children or dataSource.getItemCount() is not positive.
        if (parent.getChildCount() <= 0 || dataSource.getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            int position = parent.getChildAdapterPosition(child);
            // Children with no adapter position, such as ones being removed, get no header.
            if (position == RecyclerView.NO_POSITION) continue;

            if (headerAdapter != null && dataSource.getItemCount() == 1) {
                position -= headerAdapter.headers.size();
                // Header views are skipped here, as in getItemOffsets.
                if (position < 0) continue;
            }

            // The child index i, not the adapter position, decides stickiness, so only the first
            // visible child can hold a pinned header.
            if (isStickyPosition(i, position) || headerDecorator.hasNewHeader(position, false)) {
                View header = viewProvider.getHeader(parent, position);

                Rect decorationRect = new Rect();
                decorationRect.set(0, 0, 0, 0);
                // The last argument tells the calculator whether to compute pinned bounds or
                // bounds tied to this child.
                headerDecorator.initHeaderBounds(decorationRect, parent, header, child, isStickyPosition(i, position));
                drawer.drawHeader(parent, c, header, decorationRect);

                // Stored by shifted position; if two children map to the same position, the later
                // one's rectangle wins.
                decorationRects.put(position, decorationRect);
            }
        }
    }

    /**
     * Despite its name, itemPosition receives the child index; the result is true only for index 0
     * or below with a header id of 0 or more, so a negative id never sticks.
     */
    private boolean isStickyPosition(int itemPosition, int position) {
        if (itemPosition <= 0 && dataSource.getHeaderId(position) >= 0) {
            return true;
        }

        return false;
    }

}
