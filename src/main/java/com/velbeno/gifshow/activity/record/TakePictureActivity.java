package com.velbeno.gifshow.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velbeno.gifshow.activity.ContentActivity;

/**
 * Full-screen still-photo camera. The intent's TakePictureType decides what happens with the shot
 * (see TakePictureFragment); "tag" is handed on to the photo preview.
 */
public class TakePictureActivity extends ContentActivity {

    public enum TakePictureType {
        /** Shoot, preview and go on to publish the photo. */
        SHARE,
        /** Shoot and return the file to the caller. */
        SHOOT_IMAGE,
        /** Shoot a selfie with the front camera to confirm a live streamer. */
        LIVE_AUTHENTICATE
    }

    /**
     * Opens the camera for the caller's result under requestCode.
     */
    public static void startForResult(Activity activity, TakePictureType type, String tag, int requestCode) {
        Intent intent = new Intent(activity, TakePictureActivity.class);
        intent.putExtra("TakePictureType", type);
        intent.putExtra("tag", tag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment createFragment() {
        TakePictureType type = (TakePictureType) getIntent().getSerializableExtra("TakePictureType");
        Bundle arguments = new Bundle();
        arguments.putSerializable("TakePictureType", type != null ? type : TakePictureType.SHARE);
        arguments.putString("tag", getIntent().getStringExtra("tag"));
        Fragment fragment = new TakePictureFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The layout's shutter, switch and close buttons name onClick; the fragment handles them.
     */
    public void onClick(View view) {
        ((TakePictureFragment) getContentFragment()).onClick(view);
    }

    @Override
    public String getUrl() {
        return "ks://take_picture";
    }
}
