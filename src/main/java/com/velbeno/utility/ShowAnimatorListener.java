package com.velbeno.utility;

import android.view.View;

/**
 * Shows the first view when the animation starts and hides the second when it ends.
 */
public final class ShowAnimatorListener extends HideAnimatorListener {

    public ShowAnimatorListener(View shownView, View hiddenView) {
        super(shownView, hiddenView);
    }
}
