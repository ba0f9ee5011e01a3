package com.velbeno.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The RecyclerViewCompatScrollView of the detail page of an atlas paged sideways.
 */
public class HorizontalRecyclerViewCompatScrollView extends RecyclerViewCompatScrollView {

    public HorizontalRecyclerViewCompatScrollView(Context context) {
        super(context);
    }

    public HorizontalRecyclerViewCompatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
