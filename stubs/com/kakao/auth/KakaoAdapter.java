// Stand-in for the Kakao SDK's adapter, through which the app hands its configuration to the SDK.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();

    public abstract ISessionConfig getSessionConfig();
}
