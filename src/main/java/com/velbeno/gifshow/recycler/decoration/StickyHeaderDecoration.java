/*
 * Keeps a copy of the nearest earlier header item pinned at the top of a RecyclerView. onDraw
 * walks back from the first visible item to the closest position whose view type is registered in
 * headers, then builds and measures a separate view for it through the adapter. It also works out
 * how far an incoming header pushes the pinned one up, clips the canvas below it and stores that
 * clip. onDrawOver widens the stored clip back to the top and draws the header, so the two must
 * run in that order within one frame.
 */
package com.velbeno.gifshow.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws sticky headers for adapter views in a RecyclerView
 * <p/>
 * Only one sticky header can be visible at a time. When the first visible item in a RecyclerView
 * changes or when the list is scrolling the header is updated
 */
public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * View types registered here count as sticky; the value only needs to be non-null.
     */
    public final SparseArray<StickyHeader> headers = new SparseArray<>();
    /**
     * Marks the cached header stale when items are inserted or the whole data set changes.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            adapterChanged = true;
        }

        @Override
        public final void onChanged() {
            adapterChanged = true;
        }
    };

    private RecyclerView.Adapter adapter;

    boolean adapterChanged;

    private View headerView;

    /**
     * Adapter position of the cached headerView, or NO_POSITION when there is none.
     */
    private int headerPosition = RecyclerView.NO_POSITION;

    /**
     * Vertical shift applied when drawing the header; it is zero or negative while the next header
     * pushes it up.
     */
    private int stickyOffset;

    private Rect clipRect;

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int firstVisiblePosition = -1;
        RecyclerView.Adapter newAdapter = parent.getAdapter();

        // Reset the cached header when the adapter or its data has changed

        if (adapter != newAdapter || adapterChanged) {
            headerPosition = RecyclerView.NO_POSITION;
            headerView = null;
            // The observer is moved so it watches only the current adapter.
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterObserver);
            }
            adapter = newAdapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(adapterObserver);
            }
        }

        // Calculate the first visible position of the RecyclerView,
        //  if the header for that position is different to the current cached header
        //  then invalidate the header

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int childCount = null != layoutManager ? layoutManager.getChildCount() : 0;
        if (childCount > 0) {
            View firstItemView = layoutManager.getChildAt(0);
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) firstItemView.getLayoutParams();
            firstVisiblePosition = params.getViewAdapterPosition();
            // Positions outside the adapter's range, such as NO_POSITION for a child being
            // removed, leave no new header this frame.
            if (firstVisiblePosition > adapter.getItemCount() || firstVisiblePosition < 0) {
                firstVisiblePosition = RecyclerView.NO_POSITION;
            } else {
                // With sticky types at positions 0 and 5, a first visible position of 7 gives 5;
                // if no sticky item is found the result is NO_POSITION.
                for (int i = firstVisiblePosition; i >= 0; i--) {
                    if (isStickyHeader(adapter.getItemViewType(i))) {
                        firstVisiblePosition = i;
                        break;
                    }
                    firstVisiblePosition = RecyclerView.NO_POSITION;
                }
            }
            // The header view is rebuilt only when the header position changes, so binding happens
            // once per header rather than on every frame.
            if (firstVisiblePosition >= 0 && headerPosition != firstVisiblePosition) {
                headerPosition = firstVisiblePosition;
                int headerType = adapter.getItemViewType(firstVisiblePosition);
                // This view holder is not added to the RecyclerView here; its view is measured,
                // laid out and drawn by hand.
                RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(parent, headerType);
                adapter.bindViewHolder(viewHolder, firstVisiblePosition);
                headerView = viewHolder.itemView;

                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView.setLayoutParams(layoutParams);
                }

                // The layout height is read as a measure spec: an explicit 120px height has mode
                // UNSPECIFIED, which becomes EXACTLY 120, capped at the parent's inner height.
                int heightMode = View.MeasureSpec.getMode(layoutParams.height);
                int heightSize = View.MeasureSpec.getSize(layoutParams.height);
                if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                    heightMode = View.MeasureSpec.EXACTLY;
                }

                int maxHeight = parent.getHeight() - parent.getPaddingTop() -
                        parent.getPaddingBottom();
                if (heightSize > maxHeight) {
                    heightSize = maxHeight;
                }
                // Width is exactly the parent's width minus its horizontal padding.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() -
                        parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
                headerView.measure(widthMeasureSpec, heightMeasureSpec);
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            }
        }

        if (headerView != null) {

            int headerViewBottom = headerView.getTop() + headerView.getHeight();
            // Looks one pixel below the header's bottom edge at the canvas's horizontal centre to
            // see whether the next header is touching it.
            View childInContact = parent.findChildViewUnder(c.getWidth() / 2, headerViewBottom + 1);

            int position = parent.getChildAdapterPosition(childInContact);
            boolean isSticky = position != RecyclerView.NO_POSITION && isStickyHeader(adapter.getItemViewType(position));
            if (isSticky) {
                // A header height of 100 with the next header's top at 60 gives -40, sliding the
                // pinned header up as the next one arrives.
                stickyOffset = childInContact.getTop() - headerView.getHeight();
            } else {
                stickyOffset = 0;
            }

            // clip the canvas so that the child can't draw
            //  on the space occupied by the header

            clipRect = c.getClipBounds();
            // The clip starts at the header's shifted bottom, e.g. -40 + 100 = 60.
            clipRect.top = stickyOffset + headerView.getHeight();
            c.clipRect(clipRect);
        }
    }

    // Re-draw sticky header on top of items
    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (headerView != null) {
            // save and restore keep the translation and the widened clip from affecting later
            // drawing.
            c.save();
            // extend the clip back up to the top so the header can be drawn
            clipRect.top = 0;
            // Uses the clipRect stored by onDraw in the same frame; the union reopens the area
            // above it.
            c.clipRect(clipRect, Region.Op.UNION);
            // A negative stickyOffset draws the header partly above the top edge.
            c.translate(0, stickyOffset);
            headerView.draw(c);
            c.restore();
        }
    }

    private boolean isStickyHeader(int viewType) {
        return headers.get(viewType) != null;
    }

    /**
     * Empty marker type for the values stored in headers.
     */
    public interface StickyHeader {
    }
}
