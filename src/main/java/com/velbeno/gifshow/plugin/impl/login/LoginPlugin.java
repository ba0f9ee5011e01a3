/*
 * Plugin contract for login that can trigger a sign-in by itself or build a login Intent from a
 * context, an int, a photo and a user.
 */
package com.velbeno.gifshow.plugin.impl.login;

import android.content.Context;
import android.content.Intent;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface LoginPlugin extends PluginAvailability {
    void autoTriggerGoogleLogin();

    Intent buildLoginIntent(Context context, int i, QPhoto qPhoto, QUser qUser);
}
