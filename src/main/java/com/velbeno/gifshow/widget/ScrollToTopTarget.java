/*
 * Lets a view take over ScrollToTopHelper's scroll-to-top for itself and its children.
 */
package com.velbeno.gifshow.widget;

public interface ScrollToTopTarget {
    void scrollToTop();
}
