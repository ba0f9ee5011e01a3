package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;

/**
 * Registered in InitManager for RxJava's scheduler pools: they start on first use; it hooks no stage.
 */
public class SchedulerPoolFactoryHelperInitManager extends InitModule {
}
