package com.velbeno.gifshow.music.ugs;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velbeno.gifshow.activity.ContentActivity;

/**
 * The song recorder's screen. The recorder opens the clip screen through this activity, so the
 * clip screen's answer (request 2184) is handed to it, and it makes that answer this screen's result.
 */
public class MusicRecordActivity extends ContentActivity {

    @Override
    protected Fragment createFragment() {
        return new MusicRecordFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getContentFragment().onActivityResult(requestCode, resultCode, data);
    }
}
