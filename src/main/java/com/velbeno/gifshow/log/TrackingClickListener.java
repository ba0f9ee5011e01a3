package com.velbeno.gifshow.log;

import android.view.View;

import com.velbeno.gifshow.MainApplication;

/**
 * A click listener that reports each click on its view to the LogManager before handling it.
 */
public abstract class TrackingClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        MainApplication.getLogManager().reportClick(view, 1);
        onViewClicked(view);
    }

    public abstract void onViewClicked(View view);
}
