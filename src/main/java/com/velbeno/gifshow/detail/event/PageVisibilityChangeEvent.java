package com.velbeno.gifshow.detail.event;

/**
 * The detail page now shows this page.
 */
public final class PageVisibilityChangeEvent {
    public final Page page;

    public PageVisibilityChangeEvent(Page page) {
        this.page = page;
    }

    public enum Page {
        COMMENTS
    }
}
