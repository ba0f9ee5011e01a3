package com.velbeno.gifshow.login.model;

/**
 * 在网页中认证的平台（见 WebAuthActivity）
 */
public interface AuthCallback {
    /** 认证页的地址 */
    String getAuthUrl();

    /**
     * 网页跳转到 url 时调用：0 照常加载，1 拦截，2 认证已完成
     */
    int handleAuthCallback(String url) throws Exception;

    boolean hasAccessToken();
}
