package com.velbeno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose fading edges are switched on per edge, by the cerv_enable*FadingEdge
 * attributes.
 */
public class CustomFadeEdgeRecyclerView extends RecyclerView {

    private final boolean topFadingEdge;
    private final boolean bottomFadingEdge;
    private final boolean leftFadingEdge;
    private final boolean rightFadingEdge;

    public CustomFadeEdgeRecyclerView(Context context) {
        this(context, null);
    }

    public CustomFadeEdgeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.CustomFadeEdgeRecyclerView);
        this.topFadingEdge = array.getBoolean(AppResources.StyleableIds.CustomFadeEdgeRecyclerView_cerv_enableTopFadingEdge, false);
        this.bottomFadingEdge = array.getBoolean(AppResources.StyleableIds.CustomFadeEdgeRecyclerView_cerv_enableBottomFadingEdge, false);
        this.leftFadingEdge = array.getBoolean(AppResources.StyleableIds.CustomFadeEdgeRecyclerView_cerv_enableLeftFadingEdge, false);
        this.rightFadingEdge = array.getBoolean(AppResources.StyleableIds.CustomFadeEdgeRecyclerView_cerv_enableRightFadingEdge, false);
        array.recycle();
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return this.topFadingEdge ? super.getTopFadingEdgeStrength() : 0;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return this.bottomFadingEdge ? super.getBottomFadingEdgeStrength() : 0;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return this.leftFadingEdge ? super.getLeftFadingEdgeStrength() : 0;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return this.rightFadingEdge ? super.getRightFadingEdgeStrength() : 0;
    }
}
