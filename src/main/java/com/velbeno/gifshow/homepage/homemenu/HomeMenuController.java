package com.velbeno.gifshow.homepage.homemenu;

import android.support.v4.widget.DrawerLayout;

/**
 * Handed to every drawer entry when it is bound, so that a chosen entry can close the drawer.
 */
public class HomeMenuController {
    private final DrawerLayout mDrawerLayout;

    public HomeMenuController(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    public final void closeMenu() {
        this.mDrawerLayout.closeDrawers();
    }
}
