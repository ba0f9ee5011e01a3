/*
 * Callbacks for a panel being enabled, disabled, shown or hidden.
 */
package com.velbeno.gifshow.magicemoji.panel;

public interface PanelLifecycle {
    void onDisable();

    void onEnable();

    void onHide();

    void onShow();
}
