package com.velbeno.gifshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.velbeno.utility.Log;

/**
 * Shows dialogs on behalf of an activity, and only while it can still show them.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Shows the dialog unless the activity is finishing or its window is gone.
     */
    public static void show(Activity activity, Dialog dialog) {
        if (activity == null || dialog == null || activity.isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("@", "Fail to show dialog", e);
        }
    }

    /**
     * Shows the dialog fragment in the activity unless it is finishing.
     */
    public static void show(Activity activity, DialogFragment dialog) {
        if (!(activity instanceof FragmentActivity) || dialog == null || activity.isFinishing()) {
            return;
        }
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getName());
    }
}
