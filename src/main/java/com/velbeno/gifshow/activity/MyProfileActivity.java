/*
 * Shows the signed-in user's own profile as a content activity, with MyProfileFragment as its
 * content. A swipe layout is attached after the base setup.
 */
package com.velbeno.gifshow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velbeno.gifshow.profile.MyProfileFragment;
import com.velbeno.gifshow.util.SwipeBinder;

public class MyProfileActivity extends ContentActivity {
    public static void launchSelfProfile(GifshowActivity activity, View sharedElement) {
        Intent intent = new Intent(activity, MyProfileActivity.class);
        intent.setData(Uri.parse("ks://self"));
        intent.putExtra("page_path", activity.getPagePath((View) null));
        activity.startActivity(intent);
    }

    @Override
    protected final Fragment createFragment() {
        return MyProfileFragment.newInstance();
    }

    @Override
    public final String getUrl() {
        return "ks://self";
    }

    @Override
    protected final void onPrepareContent() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBinder.attachSwipeLayout(this);
    }
}
