package android.support.design.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stops a fling: a list's scroll, or the fling of a header behaviour such as an app bar's.
 */
public final class FlingUtils {
    public static void stopFling(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).stopScroll();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof HeaderBehavior) {
            HeaderBehavior behavior = (HeaderBehavior) ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (behavior.scroller != null) {
                behavior.scroller.abortAnimation();
            }
        }
    }
}
