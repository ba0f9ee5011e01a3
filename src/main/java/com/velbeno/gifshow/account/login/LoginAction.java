package com.velbeno.gifshow.account.login;

/**
 * 需要登录的操作：已登录时立即执行，否则在登录成功后执行（见 QCurrentUser.login）
 */
public abstract class LoginAction {

    public abstract void onLoginFinished();
}
