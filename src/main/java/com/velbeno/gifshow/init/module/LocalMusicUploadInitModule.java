package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for local music upload: uploads start from the music pages; it hooks no stage.
 */
public class LocalMusicUploadInitModule extends InitModule {
}
