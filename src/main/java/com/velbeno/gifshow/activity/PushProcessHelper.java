package com.velbeno.gifshow.activity;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.systemaccount.AlarmService;

/**
 * Setup of the ":pushservice" process, before its init modules run: it owns the periodic
 * background work.
 */
public final class PushProcessHelper {
    public static void init() {
        AlarmService.start(MainApplication.getInstance());
    }
}
