/*
 * Provides the login feature's entry points to the rest of the app. It builds the Intent that
 * opens LoginActivity with the extras that activity reads. It can also start a Google login once
 * from the home screen when a preference, the login state and an experiment allow it.
 */
package com.velbeno.gifshow.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.login.callback.ShowFriendsListener;
import com.velbeno.gifshow.login.logging.LoginStats;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.login.scroll.SocialLoginPlatforms;
import com.velbeno.gifshow.plugin.impl.login.LoginPlugin;

public class LoginPluginImpl implements LoginPlugin {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Intent buildLoginIntent(Context context, int source, QPhoto photo, QUser user) {
        LoginActivity.LoginParams params = new LoginActivity.LoginParams(source);
        if (photo != null) {
            params.photo = photo;
        }
        if (user != null) {
            params.user = user;
        }
        // The fullscreen state is copied only from activity contexts; any other context leaves
        // hideStatusBar false.
        if (context instanceof Activity) {
            params.hideStatusBar = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        }

        Intent intent = new Intent(MainApplication.getInstance(), LoginActivity.class);
        if (params.photo != null) {
            intent.putExtra("arg_photo", params.photo);
        }
        if (params.user != null) {
            intent.putExtra("arg_user", params.user);
        }
        intent.putExtra("arg_source", params.source);
        intent.putExtra("arg_hide_status_bar", params.hideStatusBar);
        // Brings an existing LoginActivity to the front instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    public void autoTriggerGoogleLogin() {
        if (!PreferenceStore.isAutoTriggerGoogleLoginEnabled()) {
            // auto trigger not enabled
            return;
        }

        // The flag is cleared before the remaining checks, so the automatic attempt happens at
        // most once even when a later check stops it.
        PreferenceStore.disableAutoTriggerGoogleLogin();

        if (MainApplication.currentUser.isLoggedIn()) {
            // user has logged in already
            return;
        }

        Integer result = (Integer) ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.AUTO_TRIGGER_GOOGLE_LOGIN, Integer.class);
        // A null value or any value other than 1 leaves the feature off.
        boolean enabled = result != null && result == 1;
        if (!enabled) {
            return;
        }

        Activity activity = MainApplication.getTopActivity();
        if (!(activity instanceof HomeActivity)) {
            return;
        }

        HomeActivity homeActivity = (HomeActivity) activity;
        // Runs only when the home screen is both on top and resumed.
        if (!homeActivity.resumed) {
            return;
        }

        Platform google = SocialLoginPlatforms.createHandler(homeActivity, LoginRes.id.platform_id_googleplus);
        if (google == null || !google.isAvailable()) {
            return;
        }

        // The entry is logged with source 48 before login starts, as LoginActivity does with its
        // own source.
        LoginStats.logLoginEntry(48);
        new LoginManager().login(google, homeActivity, new ShowFriendsListener(activity, google));
    }
}
