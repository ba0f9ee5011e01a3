package com.velbeno.gifshow.homepage.homemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velbeno.gifshow.homepage.homemenu.item.HomeMenuItem;
import com.velbeno.gifshow.homepage.homemenu.item.HomeMenuLocalAlbum;
import com.velbeno.gifshow.homepage.homemenu.item.HomeMenuSettings;
import com.velbeno.gifshow.homepage.homemenu.item.SpaceDividerMenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * The drawer's column of entries. The host fills it with the items' views the first time the
 * drawer moves, and sets populated.
 */
public class HomeMenuLayout extends LinearLayout {
    public final List<HomeMenuItem> items = Arrays.asList(new SpaceDividerMenuItem(), new HomeMenuSettings(), new HomeMenuLocalAlbum());
    public boolean populated;

    public HomeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
