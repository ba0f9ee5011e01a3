/*
 * Base dialog fragment whose title style, theme and window height come from fields that subclasses
 * or callers set before the dialog is built. The window is full width, with a height that either
 * wraps the content, uses fixedHeight or fills the screen. Cancel and dismiss events reach
 * optional listeners after the base class handles them.
 */
package com.velbeno.gifshow.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.DisplayUtils;

public class CustomDialogFragment extends DialogFragment {
    protected boolean noTitle = true;
    protected boolean wrapHeight = true;
    protected int fixedHeight;
    protected int themeResId = AppResources.Style.Theme_Dialog_Translucent;
    protected DialogInterface.OnCancelListener cancelListener;
    protected DialogInterface.OnDismissListener dismissListener;

    /**
     * Returns this for chaining. The theme is read in onCreateDialog, so it only takes effect if
     * set before the dialog is created.
     */
    public final CustomDialogFragment setTheme(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public final CustomDialogFragment setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        // 1 and 2 are DialogFragment's STYLE_NO_TITLE and STYLE_NO_FRAME.
        setStyle(this.noTitle ? 1 : 2, this.themeResId);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        Dialog dialog = getDialog();
        super.onActivityCreated(state);
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            int height;
            // -1 and -2 are the layout values MATCH_PARENT and WRAP_CONTENT.
            int width = -1;
            if (this.wrapHeight) {
                height = -2;
            } else {
                // A fixedHeight of 0 means unset, and then the window takes the full screen
                // height.
                height = this.fixedHeight != 0 ? this.fixedHeight : DisplayUtils.getScreenHeight(getActivity());
            }
            window.setLayout(width, height);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }
}
