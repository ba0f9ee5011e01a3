package com.velbeno.gifshow.fragment;

import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The base of the app's dialog fragments. A full screen one takes the whole window once started.
 */
public class BaseDialogFragment extends DialogFragment {

    private boolean fullScreen;

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    protected boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getDialog() == null ? null : this.getDialog().getWindow();
        if (window != null && this.isFullScreen()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
