package com.velbeno.gifshow;

/**
 * Features that builds for the Google Play channel leave out.
 */
public enum GooglePlayIgnoreFeature {
    FRIEND_CHAIN_TIPS,
    HIDDEN_LOCAL_TAB,
    LIST_DIALOG_DIVIDER;

    /**
     * True when this build leaves the feature out.
     */
    public boolean isIgnore() {
        return MainApplication.isGooglePlayChannel();
    }
}
