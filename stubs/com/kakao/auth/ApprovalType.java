// Stand-in for the Kakao SDK's approval kinds, with the one the app asks for.
package com.kakao.auth;

public enum ApprovalType {
    INDIVIDUAL
}
