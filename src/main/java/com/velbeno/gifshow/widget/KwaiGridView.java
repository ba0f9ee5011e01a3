/*
 * GridView that can be told to scroll to its top through ScrollToTopTarget, handing the work to
 * ScrollToTopHelper with itself as the view.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class KwaiGridView extends GridView implements ScrollToTopTarget {

    public KwaiGridView(Context context) {
        super(context);
    }

    public KwaiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwaiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void scrollToTop() {
        ScrollToTopHelper.scrollToTop(this);
    }
}
