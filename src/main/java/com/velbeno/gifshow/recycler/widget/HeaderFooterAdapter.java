package com.velbeno.gifshow.recycler.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header views before its items and footer views after them. Changes the
 * wrapped adapter reports are passed on, shifted by the headers.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header and footer view types count up from here; the wrapped adapter's types are >= 0
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    public final List<View> headers = new ArrayList<>();
    public final List<View> footers = new ArrayList<>();
    public final RecyclerView.Adapter wrappedAdapter;

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Lets headers and footers span every column of a grid.
     */
    public void attachTo(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeader(position) || isFooter(position) ? gridLayoutManager.getSpanCount()
                            : lookup.getSpanSize(position - headers.size());
                }
            });
        }
    }

    public void addHeaderView(View header) {
        if (!this.headers.contains(header)) {
            this.headers.add(header);
            this.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View header) {
        if (this.headers.remove(header)) {
            this.notifyDataSetChanged();
        }
    }

    public boolean containsHeader(View header) {
        return this.headers.contains(header);
    }

    public void addFooterView(View footer) {
        if (!this.footers.contains(footer)) {
            this.footers.add(footer);
            this.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View footer) {
        if (this.footers.remove(footer)) {
            this.notifyDataSetChanged();
        }
    }

    public boolean isHeader(int position) {
        return position < this.headers.size();
    }

    public boolean isFooter(int position) {
        return position >= this.headers.size() + this.wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return this.headers.size() + this.wrappedAdapter.getItemCount() + this.footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.isHeader(position)) {
            return TYPE_HEADER + position;
        }
        if (this.isFooter(position)) {
            return TYPE_FOOTER + position - this.headers.size() - this.wrappedAdapter.getItemCount();
        }
        return this.wrappedAdapter.getItemViewType(position - this.headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (this.isHeader(position) || this.isFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return this.wrappedAdapter.getItemId(position - this.headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_FOOTER) {
            return new FixedViewHolder(parent);
        }
        if (viewType >= TYPE_FOOTER && viewType < 0) {
            return new FixedViewHolder(parent);
        }
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            int footerIndex = position - this.headers.size() - this.wrappedAdapter.getItemCount();
            ((FixedViewHolder) holder).setView(this.isHeader(position) ? this.headers.get(position)
                    : this.footers.get(footerIndex));
            return;
        }
        this.wrappedAdapter.onBindViewHolder(holder, position - this.headers.size());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            // Headers and footers span every column of a staggered grid
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
            return;
        }
        this.wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            this.wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            this.wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holds a header or footer view in a frame, so that a view moves from one holder to another
     * as the RecyclerView recycles them.
     */
    static final class FixedViewHolder extends RecyclerView.ViewHolder {

        FixedViewHolder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            this.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setView(View view) {
            FrameLayout frame = (FrameLayout) this.itemView;
            if (view.getParent() == frame) {
                return;
            }
            frame.removeAllViews();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view);
        }
    }
}
