package com.velbeno.gifshow.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A screen that shows one fragment. The fragment comes from createFragment and goes into the
 * container of getLayoutId, or into the window's content when there is no layout.
 */
public abstract class ContentActivity extends GifshowActivity {
    private Fragment contentFragment;

    protected abstract Fragment createFragment();

    /**
     * 0 puts the fragment straight into the window's content.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected int getFragmentContainerId() {
        return android.R.id.content;
    }

    /**
     * Runs before the layout is set.
     */
    protected void onPrepareContent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareContent();
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        contentFragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (contentFragment == null) {
            refreshFragment();
        }
    }

    /**
     * Builds the fragment again and shows it in place of the old one. A null fragment shows
     * nothing new.
     */
    public void refreshFragment() {
        Fragment fragment = createFragment();
        if (fragment != null) {
            contentFragment = fragment;
            getSupportFragmentManager().beginTransaction()
                    .replace(getFragmentContainerId(), fragment)
                    .commitAllowingStateLoss();
        }
    }

    public Fragment getContentFragment() {
        return contentFragment;
    }
}
