package com.velbeno.gifshow.framework.lifecycle;

/**
 * A lifecycle listener for one activity, handed to GifshowActivity.addLifecycleListener.
 */
public class ActivityLifecycleAdapter extends ActivityLifecycleListener {
}
