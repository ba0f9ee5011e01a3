/*
 * Declares refresh and finishLoading for screens that reload their content.
 */
package com.velbeno.gifshow.fragment;

public interface Refreshable {
    void refresh();
    
    void finishLoading();
}
