package com.velbeno.gifshow.login.scroll;

/**
 * 第三方平台登录流程的回调（见 LoginManager.login）
 */
public interface LoginListener {
    /** 开始登录前调用 */
    void onComplete();

    /** 服务器登录成功 */
    void onSuccess();

    /** 平台登录没有成功，如用户取消 */
    void onError(Throwable throwable);

    /** 登录请求失败 */
    void onFailure(Throwable throwable);
}
