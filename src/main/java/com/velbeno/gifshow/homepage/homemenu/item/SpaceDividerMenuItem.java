/*
 * Home menu entry that renders only a spacing divider, with no title, icon or click behaviour.
 */
package com.velbeno.gifshow.homepage.homemenu.item;

import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.homepage.homemenu.HomeMenuPresenter;
import com.velbeno.gifshow.homepage.homemenu.data.HomeMenuData;
import com.velbeno.utility.DisplayUtils;

public final class SpaceDividerMenuItem extends HomeMenuItem {
    /**
     * Adds nothing to the base presenter; the divider has no views to bind.
     */
    static final class SpaceDividerPresenter extends HomeMenuPresenter<HomeMenuData> {
        SpaceDividerPresenter() {
        }
    }

    private HomeMenuPresenter presenter;

    @Override
    public final HomeMenuData createData() {
        // A divider carries no title or icon, so both resource ids are -1.
        return new HomeMenuData(-1, -1);
    }

    @Override
    public final View createView(ViewGroup parent) {
        return DisplayUtils.inflate(parent, AppResources.layout.home_menu_item_space_divider);
    }

    @Override
    public final HomeMenuPresenter<HomeMenuData> getPresenter() {
        // Created on first request and reused, so each item keeps a single presenter.
        if (this.presenter == null) {
            this.presenter = new SpaceDividerPresenter();
        }
        return this.presenter;
    }
}
