// Stand-in for the Kakao SDK's sign-in kinds, with the one the app asks for.
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
