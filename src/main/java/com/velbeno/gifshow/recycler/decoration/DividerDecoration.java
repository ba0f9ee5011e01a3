/*
 * Draws a drawable divider after each list item and reserves matching space for it, in either a
 * vertical or a horizontal list. getItemOffsets and onDraw pick the drawable by the same rule:
 * per-view-type providers when any are registered, otherwise defaultDivider, with optional special
 * drawables for the first and last content items. Header and footer rows of a HeaderFooterAdapter
 * get no vertical divider and no offset, and first and last content positions are counted around
 * them. Indents from setHeaderOffset shorten the divider only for items whose view type equals
 * groupType.
 */
package com.velbeno.gifshow.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.recycler.widget.HeaderFooterAdapter;

public final class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * When positive, a vertical divider is drawn only under items of this view type whose next
     * item shares it, or under the final adapter item.
     */
    private int dividerType;

    /**
     * When false, the last content item draws no vertical divider and gets no bottom offset.
     */
    private boolean includeLast;

    /**
     * Inset from the leading end of the divider (left in a vertical list, top in a horizontal
     * one).
     */
    private int startOffset;

    private int endOffset;

    /**
     * View type whose items keep startOffset and endOffset; items of other types draw full-length
     * dividers.
     */
    private int groupType;

    /**
     * Keyed by adapter view type; once any provider is registered, lastDivider is no longer
     * consulted and types without a provider use defaultDivider.
     */
    private final SparseArray<DividerProvider> providers = new SparseArray<>();

    public Drawable defaultDivider = ResourcesCompat.getDrawable(MainApplication.getInstance().getResources(), R.drawable.default_vertical_divider, null);

    public Drawable lastDivider;

    /**
     * When true, the first content item also gets a divider drawn in space reserved above it.
     */
    public boolean drawFirstDivider;

    public Drawable firstDivider;

    private int orientation = LinearLayoutManager.VERTICAL;

    /**
     * Positions with a non-null entry here draw no divider in a horizontal list.
     */
    private SparseArray skippedPositions;

    public DividerDecoration(boolean drawFirstDivider) {
        this.drawFirstDivider = drawFirstDivider;
        includeLast = true;
    }

    public DividerDecoration() {
        this(true);
    }

    /**
     * 设置分割线左侧缩进，并清除右侧缩进和分组类型
     */
    public final void setHeaderOffset(int offset) {
        startOffset = offset;
        endOffset = 0;
        // With groupType reset to 0, the indent applies only to items whose view type is 0.
        groupType = 0;
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (orientation == LinearLayoutManager.VERTICAL) {
            // 垂直方向
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            RecyclerView.Adapter adapter = parent.getAdapter();
            for (int i = 0; i < childCount; i++) {
                // Each on-screen child is mapped back to its adapter position so the header,
                // footer and type checks use the adapter's numbering.
                final int position = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (isFooterPosition(parent, position)) {
                    continue;
                }
                if (isHeaderPosition(parent, position)) {
                    continue;
                }
                // Example with dividerType A and items A, A, B: only position 0 draws, because
                // position 1 is followed by B and position 2 has another type.
                if (adapter != null && dividerType > 0 &&
                        !(adapter.getItemViewType(position) == dividerType
                                && (position >= adapter.getItemCount() - 1 || adapter.getItemViewType(position + 1) == dividerType))) {
                    continue;
                }

                if (drawFirstDivider && isFirstPosition(parent, position)) {
                    final View child = parent.getChildAt(i);

                    // firstDivider falls back to defaultDivider, so this is null only when both
                    // are null.
                    Drawable divider = getFirstDivider();
                    if (divider != null) {
                        int left1 = parent.getPaddingLeft();
                        int right1 = parent.getWidth() - parent.getPaddingRight();
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                        // The divider sits just above the child: with top 40, no margin and a 2px
                        // drawable it covers 38 to 40, the space getItemOffsets reserved as the
                        // top offset.
                        final int top = child.getTop() - params.topMargin + Math.round(ViewCompat.getTranslationY(child));
                        final int bottom = top - divider.getIntrinsicHeight();
                        divider.setBounds(left1, bottom, right1, top);
                        divider.draw(c);
                    }
                }

                // Local copies let an item outside groupType drop its indents without changing the
                // fields for later items.
                int startOffset = this.startOffset;
                int endOffset = this.endOffset;
                if (adapter != null && adapter.getItemViewType(position) != groupType) {
                    startOffset = 0;
                    endOffset = 0;
                }

                // 与上一项不在同一分组时不画分割线
                if (position > 0 && parent.getAdapter() instanceof StickyRecyclerHeadersAdapter) {
                    // The previous item is taken as the child at index i - 1, not as adapter
                    // position - 1.
                    if (((StickyRecyclerHeadersAdapter) parent.getAdapter()).getHeaderId(parent.getChildAdapterPosition(parent.getChildAt(i - 1))) != ((StickyRecyclerHeadersAdapter) parent.getAdapter()).getHeaderId(position)) {
                        continue;
                    }
                }

                if (!includeLast && isLastPosition(parent, position)) {
                    continue;
                }

                // With providers, the per-type provider decides even for the last item; without
                // them, the last content item uses lastDivider when set and every other item uses
                // defaultDivider.
                Drawable divider = providers.size() > 0 ? getDividerAt(parent, position)
                        : isLastPosition(parent, position) ?
                        lastDivider == null ? defaultDivider : lastDivider :
                        defaultDivider;

                if (divider != null) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // The divider starts right under the child's bottom margin and follows its
                    // vertical translation, so it moves with animated items.
                    final int top = child.getBottom() + params.bottomMargin +
                            Math.round(ViewCompat.getTranslationY(child));
                    final int bottom = top + divider.getIntrinsicHeight();

                    // Indents shorten the divider from both ends: with a 720px-wide parent, no
                    // padding and startOffset 48, it spans 48 to 720.
                    divider.setBounds(left + startOffset, top, right - endOffset, bottom);
                    divider.draw(c);
                }
            }
        } else {
            //水平方向
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            RecyclerView.Adapter adapter = parent.getAdapter();
            for (int i = 0; i < childCount; i++) {
                final int position = parent.getChildAdapterPosition(parent.getChildAt(i));
                // Horizontal lists have no first or last divider handling and do not skip header
                // or footer rows.
                Drawable divider = providers.size() > 0 ?
                        getDividerAt(parent, position) : defaultDivider;

                int startOffset = this.startOffset;
                int endOffset = this.endOffset;
                if (adapter != null && adapter.getItemViewType(position) != groupType) {
                    startOffset = 0;
                    endOffset = 0;
                }

                if (skippedPositions != null && skippedPositions.get(position) != null) {
                    continue;
                }
                if (divider != null) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The vertical bar starts right of the child's right margin and follows its
                    // horizontal translation; its width is the drawable's intrinsic height.
                    final int left = child.getRight() + params.rightMargin +
                            Math.round(ViewCompat.getTranslationX(child));
                    final int right = left + divider.getIntrinsicHeight();

                    // Here the indents trim the bar from the top and bottom instead of the sides.
                    divider.setBounds(left, startOffset + top, right, bottom - endOffset);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                     RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // Header and footer rows get no offset from this decoration.
        if (isFooterPosition(parent, position)) {
            return;
        }

        if (isHeaderPosition(parent, position)) {
            return;
        }

        // Same lookup as the drawing pass, so the reserved space matches the drawable drawn; a
        // null drawable reserves nothing.
        Drawable divider = getDividerAt(parent, position);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Top space for the first divider is reserved only at the first content item.
            if (drawFirstDivider && isFirstPosition(parent, position)) {
                Drawable firstD = getFirstDivider();
                // The first content item reserves room above for the first divider and below for
                // its own, e.g. top 2 and bottom 2 with 2px drawables.
                outRect.set(0, firstD != null ? firstD.getIntrinsicHeight() : 0, 0, divider != null ? divider.getIntrinsicHeight() : 0);
            } else if (divider != null) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else {
            if (divider != null) {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }

        // Applied after the branches above, so it overrides the bottom offset they chose.
        if (!includeLast && isLastPosition(parent, position)) {
            outRect.bottom = 0;
        }
    }

    private static boolean isHeaderPosition(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return (adapter instanceof HeaderFooterAdapter) && ((HeaderFooterAdapter) adapter).isHeader(position);
    }

    private static boolean isFooterPosition(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return (adapter instanceof HeaderFooterAdapter) && ((HeaderFooterAdapter) adapter).isFooter(position);
    }

    private static boolean isLastPosition(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            // The last content item comes before the footers: 12 items with 2 footers give
            // position 9.
            return position == adapter.getItemCount() - 1 - ((HeaderFooterAdapter) adapter).footers.size();
        } else {
            return position == adapter.getItemCount() - 1;
        }
    }

    private boolean isFirstPosition(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            // The first content item comes right after the headers: with one header it is position
            // 1.
            return position - ((HeaderFooterAdapter) adapter).headers.size() == 0;
        } else {
            return position == 0;
        }
    }

    private Drawable getDividerAt(RecyclerView parent, int position) {
        Drawable divider = defaultDivider;
        if (providers.size() > 0) {
            // The provider for this item's view type decides the drawable and may return null to
            // leave the item without a divider.
            int type = parent.getAdapter().getItemViewType(position);
            if (providers.get(type) != null) {
                divider = providers.get(type).getDrawable(parent, position);
            }
        }
        return divider;
    }

    private Drawable getFirstDivider() {
        return firstDivider == null ? defaultDivider : firstDivider;
    }

    public final void setDividerProvider(int type, DividerProvider provider) {
        // Registering again for the same type replaces the earlier provider.
        providers.put(type, provider);
    }

    /**
     * In a vertical list the returned drawable's intrinsic height sets both the reserved offset
     * and the drawn thickness.
     */
    public interface DividerProvider {
        Drawable getDrawable(RecyclerView parent, int position);
    }
}
