package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for a check of the official build. The app holds nothing to check
 * against and no gate that such a check would open, so it checks nothing and hooks no stage.
 */
public class KwaiOfficialCheckInitModule extends InitModule {
}
