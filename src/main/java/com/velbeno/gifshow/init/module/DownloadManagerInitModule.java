package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for the download manager: downloads start their own tasks when asked; it hooks no stage.
 */
public class DownloadManagerInitModule extends InitModule {
}
