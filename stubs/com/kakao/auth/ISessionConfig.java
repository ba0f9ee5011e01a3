// Stand-in for the Kakao SDK's session configuration.
package com.kakao.auth;

public interface ISessionConfig {
    AuthType[] getAuthTypes();

    boolean isUsingWebviewTimer();

    boolean isSecureMode();

    ApprovalType getApprovalType();

    boolean isSaveFormData();
}
