package com.velbeno.gifshow.activity;

import android.support.v4.app.Fragment;

import com.velbeno.gifshow.fragment.user.BlockUserListFragment;

/**
 * 黑名单：拉黑的用户列表
 */
public class BlacklistActivity extends ContentActivity {

    @Override
    protected Fragment createFragment() {
        return BlockUserListFragment.newInstance();
    }

    @Override
    public String getUrl() {
        return "ks://blacklist";
    }
}
