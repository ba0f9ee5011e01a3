package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the LINE sign-in SDK: the app signs in to LINE through its stand-in, which needs no start; it hooks no stage.
 */
public class LineSdkInitModule extends InitModule {
}
