package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for Facebook app links: no deep link of that kind is handled in the app; it hooks no stage.
 */
public class FBAppLinkInitModule extends InitModule {
}
