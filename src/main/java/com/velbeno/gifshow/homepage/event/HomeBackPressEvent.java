package com.velbeno.gifshow.homepage.event;

/**
 * Posted when the first back press on the home screen asks for a second one to leave the app.
 */
public class HomeBackPressEvent {
}
