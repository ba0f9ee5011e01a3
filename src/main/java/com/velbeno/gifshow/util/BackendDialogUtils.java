/*
 * Asks the backend for a dialog tied to a screen source and, when one comes back, shows it over
 * the top activity with buttons defined by the server. showServerDialog checks each request
 * against the shared static shownSources set. FOLLOWING, HOT and SEARCH are fetched only the first
 * time unless AppFlags.enabled is set. STARTUP is fetched on every call. Clicking a button replays
 * that button's actions through ActionHandler and logs each one.
 */
package com.velbeno.gifshow.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.Action;
import com.velbeno.gifshow.model.response.DialogResponse;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.gifshow.log.LogDispatcher;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.HashSet;
import java.util.Set;

public final class BackendDialogUtils {
    // Sources for which a server dialog has already been requested
    private static Set<Source> shownSources = new HashSet();

    public enum Source {
        STARTUP,
        FOLLOWING,
        HOT,
        SEARCH
    }

    public static void showServerDialog(final Source source) {
        // The source is added before the request is made, so it counts as shown even when the
        // request fails or no dialog appears.
        if (AppFlags.enabled || source == Source.STARTUP || !shownSources.contains(source)) {
            shownSources.add(source);
            // The lower-cased enum name, e.g. "hot" for HOT, is the dialog type sent to the
            // service. Errors reach an empty consumer and are dropped.
            MainApplication.getApiService().dialog(LocaleStringUtils.toLowerCase(source.name())).map(new ResponseTransformer()).subscribe(new Consumer() {
                @Override
                public final void accept(Object value) throws Exception {
                    DialogResponse response = (DialogResponse) value;
                    Activity activity = MainApplication.getTopActivity();
                    // Nothing is shown if there is no top activity, if it is not a
                    // GifshowActivity, or if the response carries no dialog data.
                    if (activity != null && (activity instanceof GifshowActivity)) {
                        DialogBuilder.Builder builder = Dialogs.builder((GifshowActivity) activity);
                        if (response.mDialogData != null) {
                            DialogResponse.DialogData data = response.mDialogData;
                            builder.setTitle(data.mTitle).setMessage(data.mContent).setCancelable(true);
                            // Each of the three buttons is added only when the server sent it, so
                            // a dialog may have zero to three buttons.
                            if (data.mNegativeButton != null) {
                                builder.setNegativeButton(data.mNegativeButton.mText, createClickListener(data.mNegativeButton));
                            }
                            if (data.mPositiveButton != null) {
                                builder.setPositiveButton(data.mPositiveButton.mText, createClickListener(data.mPositiveButton));
                            }
                            if (data.mNeutralButton != null) {
                                builder.setNeutralButton(data.mNeutralButton.mText, createClickListener(data.mNeutralButton));
                            }
                            if (!TextUtils.isEmpty(data.mImageUrl)) {
                                builder.params.imageUri = Uri.parse(data.mImageUrl);
                            }
                            builder.show();
                            // The show event is logged only after builder.show() returns, tagged
                            // with the same lower-cased source name.
                            LogDispatcher.reportDeferred("ks://server_dialog", "show", "type", LocaleStringUtils.toLowerCase(source.name()));
                        }
                    }
                }

                private DialogInterface.OnClickListener createClickListener(final DialogResponse.DialogButton button) {
                    return new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The top activity is read at click time, so it may differ from the
                            // one the dialog was shown on.
                            Activity activity = MainApplication.getTopActivity();
                            if (button.mActions != null) {
                                for (Action action : button.mActions) {
                                    // Actions without a URL or type are skipped silently. Each
                                    // remaining one is logged with its echo, which is empty when
                                    // null, and then run in list order.
                                    if (!TextUtils.isEmpty(action.mUrl) && action.mActionType != null) {
                                        LogDispatcher.reportDeferred("ks://server_dialog", "action", "action_type", LocaleStringUtils.toLowerCase(action.mActionType.name()), "url", action.mUrl, "echo", action.mEcho == null ? "" : action.mEcho, "type", LocaleStringUtils.toLowerCase(source.name()));
                                        ActionHandler.handleAction(activity, action, null);
                                    }
                                }
                            }
                        }
                    };
                }
            }, Functions.emptyConsumer());
        }
    }
}
