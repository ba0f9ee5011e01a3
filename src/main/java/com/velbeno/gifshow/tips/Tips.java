package com.velbeno.gifshow.tips;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows tips views (empty, loading, load failed, or any view) over a host view, such as a list.
 * The first tip swaps the host in its parent for a frame that holds the host and, above it, the
 * tips; the host keeps its place and layout. A list in a pull-to-refresh layout has the tips over
 * that layout.
 */
public final class Tips {

    private Tips() {
    }

    /**
     * Shows the tip of the type over the host, once, and returns its view.
     */
    public static View showTips(View host, TipsType type) {
        TipsContainer container = TipsContainer.of(host, true);
        View tips = container.findTips(type);
        if (tips == null) {
            tips = LayoutInflater.from(host.getContext()).inflate(type.layoutResId, container, false);
            tips.setTag(type);
            container.addView(tips);
        }
        tips.setVisibility(View.VISIBLE);
        return tips;
    }

    public static void hideTips(View host, TipsType... types) {
        TipsContainer container = TipsContainer.of(host, false);
        if (container == null) {
            return;
        }
        for (TipsType type : types) {
            View tips = container.findTips(type);
            if (tips != null) {
                container.removeView(tips);
            }
        }
    }

    /**
     * Shows the given view over the host, once.
     */
    public static void showTipsView(View host, View tips) {
        TipsContainer container = TipsContainer.of(host, true);
        if (tips.getParent() != container) {
            if (tips.getParent() != null) {
                ((ViewGroup) tips.getParent()).removeView(tips);
            }
            container.addView(tips);
        }
        tips.setVisibility(View.VISIBLE);
    }

    public static void hideTipsView(View host, View tips) {
        TipsContainer container = TipsContainer.of(host, false);
        if (container != null && tips.getParent() == container) {
            container.removeView(tips);
        }
    }

    /**
     * The frame around the host. It scrolls as its host does, so a pull-to-refresh parent still
     * sees whether the list can scroll.
     */
    static final class TipsContainer extends FrameLayout {

        TipsContainer(Context context) {
            super(context);
        }

        static TipsContainer of(View host, boolean create) {
            // A pull-to-refresh parent lays out only the child it first found: the tips go over it.
            host = host.getParent() instanceof SwipeRefreshLayout ? (View) host.getParent() : host;
            if (host.getParent() instanceof TipsContainer) {
                return (TipsContainer) host.getParent();
            }
            if (!create || !(host.getParent() instanceof ViewGroup)) {
                return null;
            }
            ViewGroup parent = (ViewGroup) host.getParent();
            int index = parent.indexOfChild(host);
            ViewGroup.LayoutParams params = host.getLayoutParams();
            TipsContainer container = new TipsContainer(host.getContext());
            parent.removeViewAt(index);
            container.addView(host, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
            return container;
        }

        View findTips(TipsType type) {
            for (int i = 1; i < this.getChildCount(); i++) {
                if (this.getChildAt(i).getTag() == type) {
                    return this.getChildAt(i);
                }
            }
            return null;
        }

        @Override
        public boolean canScrollVertically(int direction) {
            return this.getChildAt(0).canScrollVertically(direction);
        }
    }
}
