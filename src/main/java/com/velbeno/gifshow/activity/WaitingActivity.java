package com.velbeno.gifshow.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.velbeno.gifshow.init.events.DexLoadFinishedEvent;
import com.velbeno.gifshow.init.module.LazyLoadDexInitModule;

import de.greenrobot.event.EventBus;

/**
 * Stands in for a screen whose code is not loaded yet. It keeps the intent meant for that screen
 * and starts it once the lazily loaded code is there.
 */
public class WaitingActivity extends GifshowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        EventBus.getDefault().register(this);
        if (LazyLoadDexInitModule.isDexLoaded()) {
            startWaitedActivity();
        }
    }

    public void onEventMainThread(DexLoadFinishedEvent event) {
        startWaitedActivity();
    }

    private void startWaitedActivity() {
        if (!isFinishing()) {
            startActivity(getIntent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
