package com.velbeno.gifshow.model;

/**
 * The kinds of Action.
 */
public enum ActionType {
    WEB, INNER_REDIRECT, REPORT, QQ_FRIENDS, JS_CALLBACK
}
