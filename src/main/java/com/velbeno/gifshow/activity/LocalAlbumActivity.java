package com.velbeno.gifshow.activity;

import android.support.v4.app.Fragment;

import com.velbeno.gifshow.fragment.LocalAlbumFragment;

/**
 * The works saved on the device, opened from home's menu.
 */
public class LocalAlbumActivity extends ContentActivity {

    @Override
    protected Fragment createFragment() {
        return new LocalAlbumFragment();
    }

    @Override
    public String getUrl() {
        return "ks://local";
    }
}
