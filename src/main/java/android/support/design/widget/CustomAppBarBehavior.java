package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app bar behaviour of the photo picker. The app bar follows the list's nested scrolls only
 * while nestedScrollEnabled is true; the picker turns it on when a gesture belongs to the app bar, and drives the
 * offset itself through onNestedPreScroll and onNestedScroll.
 */
public class CustomAppBarBehavior extends AppBarLayout.Behavior {
    public boolean nestedScrollEnabled;

    public CustomAppBarBehavior() {
    }

    public CustomAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollEnabled(boolean enabled) {
        nestedScrollEnabled = enabled;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return nestedScrollEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
