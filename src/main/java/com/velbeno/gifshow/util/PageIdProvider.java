package com.velbeno.gifshow.util;

public interface PageIdProvider {
    /**
     * Implemented by objects that report their log page id through getPage.
     */
    int getPage();
}
