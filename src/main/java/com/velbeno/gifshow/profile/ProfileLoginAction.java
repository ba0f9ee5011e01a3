package com.velbeno.gifshow.profile;

import com.velbeno.gifshow.account.login.LoginAction;

/**
 * After a successful login, runs the fragment's post-login step through follow(false).
 */
final class ProfileLoginAction extends LoginAction {
    final ProfileFragment fragment;

    ProfileLoginAction(ProfileFragment f) {
        super();
        this.fragment = f;
    }

    @Override
    public final void onLoginFinished() {
        this.fragment.follow(false);
    }
}
