package com.velbeno.gifshow.util;

/**
 * The paging values the feed requests send.
 */
public final class PageTokens {
    /**
     * Photos asked for per page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The count of photos to ask for with page pageCount; every page asks for the same count.
     */
    public static int buildPageToken(int pageCount) {
        return PAGE_SIZE;
    }
}
