/*
 * Adds no members, only giving the panel lifecycle callbacks another name.
 */
package com.velbeno.gifshow.magicemoji.panel;

public interface PanelListener extends PanelLifecycle {
}
