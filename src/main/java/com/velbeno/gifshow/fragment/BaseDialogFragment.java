package com.velbeno.gifshow.fragment;

import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The base of the app's dialog fragments. A full screen one takes the whole window once started.
 */
public class BaseDialogFragment extends DialogFragment {

    private boolean fullScreen;
    private int style = STYLE_NORMAL;

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setStyle(int style, int theme) {
        this.style = style;
        super.setStyle(style, theme);
    }

    /**
     * Gives the dialog another theme and keeps its style.
     */
    public void applyTheme(int theme) {
        super.setStyle(this.style, theme);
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
