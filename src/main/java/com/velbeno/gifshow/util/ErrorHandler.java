/*
 * Turns a Throwable into user feedback: toasts for server-coded, network, parse and storage
 * failures, a low-space dialog when clearing the cache freed nothing, and a re-login prompt for
 * error code 109. handleError and handleErrorInPendingActivity classify the throwable the same
 * way, reading mErrorCode from a coded exception or from a coded cause inside a RuntimeException,
 * then walk a chain of checks where the first match wins. handleReloginError shows the re-login
 * dialog on the top activity and can also turn a container's retry button into a re-login button.
 * The static reloginPromptEnabled flag is shared by all three and is cleared once the dialog is
 * shown, so later 109 errors get no dialog while it stays false.
 */
package com.velbeno.gifshow.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.login.LoginPlugin;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.utility.Log;
import com.velbeno.utility.ThreadUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class ErrorHandler {
    /**
     * Gates the re-login dialog; handleReloginError sets it false after showing the dialog, and
     * handleErrorInPendingActivity checks it before scheduling the prompt. Being public and
     * static, one value is shared by every caller.
     */
    public static boolean reloginPromptEnabled = true;

    /**
     * Reports t on the current screen through toasts that share one ToastMaker. The whole chain
     * runs inside a catch-all, so a failure while reporting is only logged and never rethrown. The
     * context matters only for choosing between the low-space toast and the low-space dialog.
     */
    public static void handleError(final Context context, Throwable t) {
        final ToastUtil.ToastMaker maker = ToastUtil.buildToastMaker();
        // Null and code 13 are ignored entirely; only t itself is checked, so a RuntimeException
        // wrapping a code-13 exception still goes through the chain.
        if (t != null && (!(t instanceof KwaiException) || ((KwaiException) t).mErrorCode != 13)) {
            String errorMessage = t.getMessage();
            int errorCode = 0;
            // For a RuntimeException around a coded exception, both code and message come from the
            // cause; for example, a wrapper whose cause has code 63 yields errorCode 63 and the
            // cause's getMessage(). Any other throwable keeps errorCode 0 and its own message.
            if (t instanceof KwaiException) {
                errorCode = ((KwaiException) t).mErrorCode;
            } else if ((t instanceof RuntimeException)
                    && (t.getCause() instanceof KwaiException)) {
                errorCode = ((KwaiException) t.getCause()).mErrorCode;
                errorMessage = t.getCause().getMessage();
            }
            try {
                // A re-login dialog takes priority: when handleReloginError shows it, no toast
                // follows. The container view is null, so the retry-button path is never taken
                // from here, and only t itself is passed, so a wrapped code is read as 0 there.
                if (!handleReloginError(t, null)) {
                    if (t instanceof KwaiException) {
                        // Codes 63, 64 and 705 and an empty server message stay silent; any other
                        // code shows the exception's mErrorMessage field rather than getMessage().
                        if (errorCode != 63 && errorCode != 64 && errorCode != 705
                                && !TextUtils.isEmpty(((KwaiException) t).mErrorMessage)) {
                            ToastUtil.alert(((KwaiException) t).mErrorMessage, maker);
                        }
                    } else if ((t instanceof RuntimeException)
                            && (t.getCause() instanceof KwaiException)) {
                        // Same silent codes, but here the text shown is the cause's getMessage()
                        // taken above.
                        if (!(errorCode == 63 || errorCode == 705 || errorCode == 64
                                || TextUtils.isEmpty(errorMessage))) {
                            ToastUtil.alert(errorMessage, maker);
                        }
                    } else if (HttpUtil.isTransientNetworkError(t)) {
                        ToastUtil.alert(MainApplication.getInstance()
                                .getString(R.string.network_unavailable), maker);
                    } else if (t instanceof JSONException) {
                        ToastUtil.info(MainApplication.getInstance()
                                .getString(R.string.data_invalid), maker);
                    } else if ((t instanceof CacheManager.NoMoreDiskSpaceException)
                            || ((t.getClass().getSimpleName()
                                    .equalsIgnoreCase("ErrnoException")
                                    && errorMessage != null
                                    && errorMessage.contains("ENOSPC"))
                                    || (errorMessage != null
                                    && errorMessage.contains("No space left on device")))) {
                        // The cache is cleared first, then hasFreedSpace picks the feedback: a
                        // plain toast when space was freed or the context is not a
                        // GifshowActivity, otherwise the low-space dialog.
                        CacheManager.getInstance().clearCache(false);
                        if (context == null || !(context instanceof GifshowActivity)
                                || CacheManager.getInstance().hasFreedSpace()) {
                            ToastUtil
                                    .alert(
                                            MainApplication.getInstance().getString(
                                                            R.string.no_space),
                                            maker);
                        } else {
                            final GifshowActivity gifshowActivity = (GifshowActivity) context;
                            // runOnUiThread lets this branch work from any calling thread; a
                            // failure while showing the dialog is printed and dropped so it cannot
                            // escape the handler.
                            gifshowActivity.runOnUiThread(new Runnable() {
                                public final void run() {
                                    try {
                                        Dialogs.showLowSpaceWarning(gifshowActivity);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else if ((errorMessage != null && errorMessage.contains("EROFS"))) {
                        ToastUtil.alert(MainApplication.getInstance()
                                .getString(R.string.storage_invalid), maker);
                    } else if (((errorMessage != null && errorMessage.contains("ENOENT"))
                            || (t instanceof FileNotFoundException)) || (errorMessage != null
                            && errorMessage.contains("No such file or directory"))) {
                        ToastUtil.alert(MainApplication.getInstance()
                                .getString(R.string.file_not_found),
                                maker);
                    } else {
                        // Anything unmatched falls back on connectivity: service_unavailable while
                        // the network is up, network_unavailable when it is down.
                        if (HttpUtil.isNetworkAvailable()) {
                            ToastUtil.alert(R.string.service_unavailable, maker, new Object[0]);
                        } else {
                            ToastUtil.alert(R.string.network_unavailable, maker, new Object[0]);
                        }
                    }
                }
            } catch (Throwable e) {
                // Any exception thrown while building or showing feedback ends here, so callers
                // never see a second failure.
                Log.error("@", "fail to handle exception", e);
            }
        }
    }

    /**
     * Mirrors handleError but reports through ToastUtil's pending-activity variants with a null
     * first argument, wrapping server text in error_prompt. Code 13 is treated like any other
     * code, and there is no file-not-found branch, so those cases reach the connectivity fallback.
     */
    public static void handleErrorInPendingActivity(final Context context, final Throwable t) {
        if (t != null) {
            String errorMessage = t.getMessage();
            int errorCode = 0;
            if (t instanceof KwaiException) {
                errorCode = ((KwaiException) t).mErrorCode;
            } else if ((t instanceof RuntimeException)
                    && (t.getCause() instanceof KwaiException)) {
                errorCode = ((KwaiException) t.getCause()).mErrorCode;
                errorMessage = t.getCause().getMessage();
            }
            try {
                // Code 109 schedules the prompt 300 ms later through ThreadUtils instead of
                // showing it now. The runnable passes the coded exception itself, taking a
                // RuntimeException's cause, so handleReloginError sees 109. With
                // reloginPromptEnabled false, a 109 error falls through to the toast branches
                // below.
                if (errorCode == 109 && reloginPromptEnabled) {
                    ThreadUtils.postDelayed(new Runnable() {
                        public final void run() {
                            handleReloginError(t instanceof KwaiException ? t : t.getCause(), null);
                        }
                    }, 300L);
                } else if (t instanceof KwaiException) {
                    if (errorCode != 63 && errorCode != 64 && errorCode != 705
                            && !TextUtils.isEmpty(errorMessage)) {
                        ToastUtil
                                .alertInPendingActivity(null, R.string.error_prompt, errorMessage);
                    }
                } else if ((t instanceof RuntimeException)
                        && (t.getCause() instanceof KwaiException)) {
                    // Here only 63 and 64 are silent for a wrapped coded exception, so a wrapped
                    // 705 with a message is shown.
                    if (!(errorCode == 63 || errorCode == 64 || TextUtils.isEmpty(errorMessage))) {
                        ToastUtil
                                .alertInPendingActivity(null, R.string.error_prompt, errorMessage);
                    }
                } else if (HttpUtil.isTransientNetworkError(t)) {
                    ToastUtil.alertInPendingActivity(null, R.string.network_unavailable,
                            new Object[0]);
                } else if (t instanceof JSONException) {
                    ToastUtil.infoInPendingActivity(null, R.string.data_invalid, new Object[0]);
                } else if ((t instanceof CacheManager.NoMoreDiskSpaceException)
                        || ((t.getClass().getSimpleName()
                                .equalsIgnoreCase("ErrnoException")
                                && errorMessage != null
                                && errorMessage.contains("ENOSPC"))
                                || (errorMessage != null
                                && errorMessage.contains("No space left on device")))) {
                    // Same clear-then-check sequence as in handleError: toast when space was freed
                    // or no GifshowActivity is available, dialog otherwise.
                    CacheManager.getInstance().clearCache(false);
                    if (context == null || !(context instanceof GifshowActivity)
                            || CacheManager.getInstance().hasFreedSpace()) {
                        ToastUtil.alertInPendingActivity(null, R.string.no_space, new Object[0]);
                    } else {
                        final GifshowActivity gifshowActivity =
                                (GifshowActivity) context;
                        gifshowActivity.runOnUiThread(new Runnable() {
                            public final void run() {
                                try {
                                    Dialogs.showLowSpaceWarning(gifshowActivity);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else if ((errorMessage != null) && errorMessage.contains("EROFS")) {
                    ToastUtil.alertInPendingActivity(null, R.string.storage_invalid,
                            new Object[0]);
                } else {
                    if (HttpUtil.isNetworkAvailable()) {
                        ToastUtil.alertInPendingActivity(null, R.string.service_unavailable,
                                new Object[0]);
                    } else {
                        ToastUtil.alertInPendingActivity(null, R.string.network_unavailable,
                                new Object[0]);
                    }
                }
            } catch (Throwable e) {
                Log.error("@", "fail to handle exception", e);
            }
        }
    }

    /**
     * Returns true only when it showed the dialog, which needs code 109 on t itself, the flag
     * still set and a GifshowActivity on top. Separately, when the code is 109 and containerView
     * is given, the view's retry_btn is relabelled and rewired to the same logout-and-relaunch
     * action, even if no dialog was shown. A t that is not a coded exception reads as code 0 and
     * changes nothing.
     */
    public static boolean handleReloginError(Throwable t, View containerView) {
        int errorCode;
        if (t instanceof KwaiException) {
            errorCode = ((KwaiException) t).mErrorCode;
        } else {
            errorCode = 0;
        }
        Activity activity = MainApplication.getTopActivity();
        boolean showDialog = (errorCode == 109)
                && reloginPromptEnabled && (activity != null)
                && (activity instanceof GifshowActivity);
        if (showDialog) {
            // The dialog body is t's getMessage(), with relogin as the positive button and cancel
            // as the negative one.
            Dialogs.createDialog((GifshowActivity) activity,
                    MainApplication.getInstance().getString(R.string.alert_info),
                    t.getMessage(),
                    R.string.relogin, R.string.cancel, DialogBuilder.DEFAULT_STYLE,
                    new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // Logs out first, then builds HomeActivity with CLEAR_TOP and
                            // SINGLE_TOP, so an existing home instance is reused and activities
                            // above it are finished, followed by the login screen when the plugin
                            // returns an intent. Sending both through PendingIntent.getActivities
                            // starts them as one stack, with the last intent, login, on top.
                            MainApplication.currentUser.logout();
                            List<Intent> intents = new ArrayList();
                            GifshowActivity activity =
                                    (GifshowActivity) MainApplication.getTopActivity();
                            Intent intent = new Intent(activity, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intents.add(intent);
                            if (PluginFactory.getPlugin(LoginPlugin.class)
                                    .buildLoginIntent(activity, 3, null, null) != null) {
                                intents.add(PluginFactory.getPlugin(LoginPlugin.class)
                                        .buildLoginIntent(activity, 3, null, null));
                            }
                            try {
                                PendingIntent.getActivities(MainApplication.getTopActivity(), 1,
                                        intents.toArray(new Intent[intents.size()]),
                                        1073741824).send();
                            } catch (PendingIntent.CanceledException e) {
                                // If the pending intent was cancelled, the same intents are
                                // started one by one from the top activity in list order.
                                for (Intent i : intents) {
                                    MainApplication.getTopActivity().startActivity(i);
                                }
                            }
                            // Accepting reports true; the cancel button and dismissing the dialog
                            // both report false under the same key.
                            LogDispatcher.reportDeferred("ks://relogin/olddevice", "stat",
                                    "relogin",
                                    Boolean.valueOf(true));
                        }
                    }, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            LogDispatcher.reportDeferred("ks://relogin/olddevice", "stat",
                                    "relogin", Boolean.valueOf(false));
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public final void onCancel(DialogInterface dialog) {
                            LogDispatcher.reportDeferred("ks://relogin/olddevice", "stat",
                                    "relogin", Boolean.valueOf(false));
                        }
                    });
            // Cleared only after the dialog is shown, so later 109 errors skip the dialog; nothing
            // in this class sets it back to true.
            reloginPromptEnabled = false;
        }
        if (errorCode == 109 && containerView != null) {
            try {
                // The lookup and cast sit inside a try, so a container without a TextView
                // retry_btn only prints the exception and leaves the view as it was.
                TextView bt = (TextView) containerView.findViewById(R.id.retry_btn);
                bt.setText(R.string.relogin);
                bt.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View arg0) {
                        // Same logout-and-relaunch steps as the dialog's relogin button, but
                        // without the stat report.
                        MainApplication.currentUser.logout();
                        List<Intent> intents = new ArrayList();
                        GifshowActivity activity =
                                (GifshowActivity) MainApplication.getTopActivity();
                        Intent intent = new Intent(activity, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intents.add(intent);
                        if (PluginFactory.getPlugin(LoginPlugin.class)
                                .buildLoginIntent(activity, 3, null, null) != null) {
                            intents.add(PluginFactory.getPlugin(LoginPlugin.class)
                                    .buildLoginIntent(activity, 3, null, null));
                        }
                        try {
                            PendingIntent.getActivities(MainApplication.getTopActivity(), 1,
                                    intents.toArray(new Intent[intents.size()]),
                                    1073741824).send();
                        } catch (PendingIntent.CanceledException e) {
                            for (Intent i : intents) {
                                MainApplication.getTopActivity().startActivity(i);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return showDialog;
    }
}
