package com.velbeno.gifshow.callback.result;

import android.content.Intent;

/**
 * Receives the result of an activity started through GifshowActivity.startActivityForCallback,
 * or every result once added with GifshowActivity.addActivityResultListener.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
