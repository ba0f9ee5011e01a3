package com.velbeno.gifshow.events;

/**
 * Posted when the home screen is to reload, such as after a login.
 */
public class HomeRefreshEvent {
}
