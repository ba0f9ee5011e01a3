package com.velbeno.gifshow.dialog;

import android.app.Activity;
import android.app.Dialog;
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
}
