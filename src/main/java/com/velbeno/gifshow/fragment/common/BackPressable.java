package com.velbeno.gifshow.fragment.common;

/**
 * A fragment that handles the back key itself, e.g. to close a panel first.
 */
public interface BackPressable {

    /**
     * @return true when the fragment used the back press
     */
    boolean onBackPressed();
}
