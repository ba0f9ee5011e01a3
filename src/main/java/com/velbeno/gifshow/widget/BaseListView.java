package com.velbeno.gifshow.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that does not scroll, for a few rows inside a scrolling page: it lays out one view per
 * item of its adapter, one under the other, and lays them out again when the adapter changes.
 */
public class BaseListView extends LinearLayout {

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            BaseListView.this.layoutItems();
        }

        @Override
        public void onInvalidated() {
            BaseListView.this.layoutItems();
        }
    };

    public BaseListView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.observer);
        }
        this.layoutItems();
    }

    public ListAdapter getAdapter() {
        return this.adapter;
    }

    void layoutItems() {
        int count = this.adapter == null ? 0 : this.adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < this.getChildCount() ? this.getChildAt(i) : null;
            View view = this.adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    this.removeViewAt(i);
                }
                this.addView(view, i);
            }
        }
        while (this.getChildCount() > count) {
            this.removeViewAt(count);
        }
    }
}
