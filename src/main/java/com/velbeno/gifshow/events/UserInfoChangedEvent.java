package com.velbeno.gifshow.events;

import java.io.File;

/**
 * Posted when the signed-in user's profile changed; avatarFile is the new avatar when it changed.
 */
public class UserInfoChangedEvent {
    public File avatarFile;
}
