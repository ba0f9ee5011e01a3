/*
 * Abstract home menu entry: each subclass supplies its title and icon data, inflates its row view
 * under a parent, and returns the presenter that binds the data to it.
 */
package com.velbeno.gifshow.homepage.homemenu.item;

import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.homepage.homemenu.HomeMenuPresenter;
import com.velbeno.gifshow.homepage.homemenu.data.HomeMenuData;

public abstract class HomeMenuItem {
    public abstract HomeMenuData createData();

    public abstract View createView(ViewGroup viewGroup);

    public abstract HomeMenuPresenter<HomeMenuData> getPresenter();
}
