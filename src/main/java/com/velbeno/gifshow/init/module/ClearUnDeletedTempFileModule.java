package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for temporary files left behind: the encoder and post work delete their own files, and nothing names others; it hooks no stage.
 */
public class ClearUnDeletedTempFileModule extends InitModule {
}
