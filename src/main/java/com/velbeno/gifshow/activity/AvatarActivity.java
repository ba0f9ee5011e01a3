package com.velbeno.gifshow.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.profile.UserInfoEditFragment;

/**
 * A user's avatar on a page of its own; the current user can change his there.
 */
public class AvatarActivity extends ContentActivity {

    public static void start(GifshowActivity activity, QUser user, Parcelable avatarInfo) {
        Intent intent = new Intent(activity, AvatarActivity.class);
        intent.putExtra("arg_user", user);
        intent.putExtra("avatarUserInfo", avatarInfo);
        activity.startActivity(intent);
    }

    @Override
    protected final Fragment createFragment() {
        Fragment fragment = new UserInfoEditFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public final String getUrl() {
        return "ks://avatar";
    }
}
