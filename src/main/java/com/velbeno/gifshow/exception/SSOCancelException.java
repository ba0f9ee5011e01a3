package com.velbeno.gifshow.exception;

/**
 * The user left a third-party sign-in before it finished.
 */
public class SSOCancelException extends Exception {
    private static final long serialVersionUID = 3873346358719373473L;
}
