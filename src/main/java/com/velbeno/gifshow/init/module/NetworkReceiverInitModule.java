package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for a network change receiver: no receiver for it is in the app; it hooks no stage.
 */
public class NetworkReceiverInitModule extends InitModule {
}
