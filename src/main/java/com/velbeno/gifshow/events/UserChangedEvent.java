package com.velbeno.gifshow.events;

/**
 * Posted when the signed-in user changes, such as after a logout.
 */
public class UserChangedEvent {
}
