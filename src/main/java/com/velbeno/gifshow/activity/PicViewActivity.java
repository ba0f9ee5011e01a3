/*
 * Shows one picture. launchPicView passes the picture URL as pic_url, and the activity hands all
 * of its extras to a PicViewFragment as arguments.
 */
package com.velbeno.gifshow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velbeno.gifshow.AppResources.AnimRes;
import com.velbeno.gifshow.fragment.PicViewFragment;

public class PicViewActivity extends GifshowActivity {
    public static void launchPicView(Context context, String picUrl) {
        Intent intent = new Intent(context, PicViewActivity.class);
        if (!(context instanceof Activity)) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the
            // context is not an Activity, such as an application context.
            intent.addFlags(268435456);
        }
        intent.putExtra("pic_url", picUrl);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PicViewFragment picViewFragment = new PicViewFragment();
        picViewFragment.setArguments(getIntent().getExtras());
        // commitNow attaches the fragment synchronously, so it is in place when onCreate returns.
        this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, picViewFragment).commitNow();
    }

    public void finish() {
        super.finish();
        // 2048 is the window's FLAG_FORCE_NOT_FULLSCREEN, set on the way out together with a fade
        // transition.
        this.getWindow().setFlags(2048, 2048);
        this.overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out);
    }

    @Override
    public final String getUrl() {
        return "ks://pic_view";
    }
}
